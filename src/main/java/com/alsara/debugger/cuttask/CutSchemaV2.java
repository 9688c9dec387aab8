/*
 * Debug entry point that configures tiling globals, builds a Client, looks up the vector service
 * named by mapName and a MongoDB tile datasource, then runs one cut task and blocks until it
 * finishes. setUp must run first because it fills the static client, service and tileMogoDS that
 * every cut method reads. cutMap cuts map tiles for levels 7 to 10, and cutMapWithUTFGrid
 * registers UTF-grid info on the service and extracts UTF-grid tiles for levels 4 to 6.
 * addCutFilters reads a cut configuration from PG, builds the per-level table levelDataFilters
 * through addFilterToMap, then writes those filters into each layer's level settings inside the
 * configured level range.
 */
package com.alsara.debugger.cuttask;

import com.alibaba.fastjson.JSON;
import com.github.javaparser.utils.Log;
import com.geoway.vtile.commons.conf.GlobalTileSettings;
import com.geoway.vtile.diagnose.Log4jUtil;
import com.geoway.vtile.resources.datasource.MongodbDataSource;
import com.geoway.vtile.resources.datasource.db.DBPoolParameter;
import com.geoway.vtile.service.client.Client;
import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.model.vector_service.layer.ILayer;
import com.geoway.vtile.model.vector_service.layer.ILayerLevel;
import com.geoway.vtile.model.vector_service.layer.Label;
import com.geoway.vtile.model.vector_service.layer.LayerBean;
import com.geoway.vtile.model.vector_service.utfgrid.IUtfgridInfo;
import com.geoway.vtile.model.vector_service.utfgrid.UtfgridInfoBean;
import com.geoway.vtile.model.vector_service.utfgrid.UtfgridInfoShell;
import com.geoway.vtile.manager.vector_service.IVectorServiceManager;
import com.geoway.vtile.spatial.grid.Constants;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.spatial.grid.QuadtreeGrid;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.TileServerCutTask;
import com.geoway.vtile.tiledispatch.task.task.UtfgridTileCutTask;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;
import com.alsara.debugger.buzidata.BuziUtil;
import com.alsara.debugger.config.ConfBean;
import com.alsara.debugger.config.CutConfig;
import com.alsara.debugger.filter.LayerFilter;
import com.alsara.debugger.filter.LevelFilter;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CutSchemaV2 {
	private static Logger LOG = LoggerFactory.getLogger(CutSchemaV2.class);
	
	/**
	 * One quadtree grid, in degree units with base512 and tdt type, shared by every task built
	 * here.
	 */
	static QuadtreeGrid grid = GridManager.getQuadtreeGrid(Constants.GRID_UNIT.degree, Constants.GRID_BASE.base512, Constants.GRID_TYPE.tdt);

	// 依赖的服务
	static Client client;
	/**
	 * Set by setUp and never null afterwards, since setUp throws when the lookup fails.
	 */
	static IVectorService service;
	static MongodbDataSource tileMogoDS;

	// 被切图的地图名称
	static String mapName = "shp2024-v20";

	// 要切的等级
	static int l1;
	/**
	 * l1 and l2 hold the inclusive level range; the cut methods assign them before building a
	 * task, and buildTaskV2 reads whatever values they hold at that moment.
	 */
	static int l2;

	public static void main(String[] args) {
		try {
			setUp();
			
			cutMapWithUTFGrid();
			
		} catch (Exception e) {
			// Any failure in setUp or the cut, such as a missing service, ends here; main then
			// returns without exiting explicitly.
			Log.error(e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 12/0 throws ArithmeticException, so the success line never prints; the output is the catch
	 * line, then the finally line, and the exception reaches the caller.
	 */
	static void testEx01() throws Exception {
		try {
			int ret = 12/0;
			System.out.println("testEx,successfully");
			
		}catch(Exception e) {
			System.out.println("testEx, catch exception");
			throw e;
		}
		finally {
			System.out.println("testEx, finally");
		}
	}
	

	
	/**
	 * 构造服务和数据源等依赖
	 */
	public static void setUp() throws Exception {
		System.out.println("=== before test===");
		Log4jUtil.init2();
		Log4jUtil.setShowSql(true);
		Log4jUtil.enableDiagnose(true);
		
		// Accurate cutting and intersection are switched off, and the UTF-grid sync timeout is set
		// to 1000 ms.
		GlobalTileSettings.bAccurateCut = false;
		GlobalTileSettings.bAccurateIntersect = false;
		GlobalTileSettings.UTFGRID_SYNC_TIMEOUT_MILLIS = 1000;
		
		// Both thread counts are 1, so dispatch and rendering each use a single thread.
		TileDispatchTaskManager.CUSTOM_THREAD_COUNT = 1;
		GlobalTileSettings.RTT_THREAD_COUNT = 1;

		int poolSize = 100;
		// The default pool starts with one connection and one idle connection and may grow to 100
		// active ones.
		DBPoolParameter.DEFAULT.setMinIdle(1);
		DBPoolParameter.DEFAULT.setInitialSize(1);
		DBPoolParameter.DEFAULT.setMaxActive(poolSize);

		ConfBean conf = new ConfBean();
		// Connection settings come from the ConfBean fields mogoBuziDB, zkUrl and mapserverUrl.
		client = new Client(conf.mogoBuziDB, conf.zkUrl, conf.mapserverUrl);
		// 加载依赖的服务
		IVectorServiceManager svcmanager = client.getVectorServiceManager();
		service = svcmanager.get(mapName);
		if (null == service)
			throw new Exception("未找到地图服务：" + mapName);

		// The cast requires the datasource registered under conf.mogoTileDbId to be
		// MongoDB-backed; any other kind raises ClassCastException.
		tileMogoDS = (MongodbDataSource) client.getDataSourcesManager().get(conf.mogoTileDbId)
				.getBean();

		System.out.println("=== config completed ===");
	}

	/**
	 * 本地落地切图
	 */
	private static void cutMap() throws Exception {
		// Levels 7 to 10 are read by buildTaskV2 on the next line.
		l1 = 7;
		l2 = 10;
		
		AbstractTileDispatchTask task = buildTaskV2();
		
		CountDownLatch latch = new CountDownLatch(1);
		TaskLauncher.launchTask(task, latch);
		// The main thread waits on the latch passed to TaskLauncher; the timeout is so large that
		// the wait is effectively unbounded.
		latch.await(10000000000l, TimeUnit.SECONDS);
		LOG.info("====== 切片测试结束 ==========");
		// System.exit stops the JVM, including any worker threads still running.
		System.exit(0);
	}

	private static AbstractTileDispatchTask buildTaskV2() {
		return new TileServerCutTask(service.getId(), service, grid, tileMogoDS,  l1,  l2);
	}


	/**
	 * 设置地图和服务里的图层的图层过滤规则，使其与数据库中的一致，以便基于新的图层切片能保持一致性
	 * 规则从PG数据库获取
	 */
	private static void addCutFilters() throws Exception {
		String svcId = service.getId();
		String json = BuziUtil.getCutFiltersFromPG(svcId);
		// An empty or null JSON means no cut scheme exists for this service, so the method fails
		// before changing any layer.
		if (StringUtils.isEmpty(json))
			throw new Exception("未找到服务" + svcId + "的切片方案");
		CutConfig cutcfg = JSON.parseObject(json, CutConfig.class);
		String tileDsId = cutcfg.getCacheDatasourceId();
		// getCutLevel() must hold at least two entries, the begin and end levels, otherwise
		// indexing throws.
		int beginLevel = cutcfg.getCutLevel()[0];
		int endLevel = cutcfg.getCutLevel()[1];

		List<LevelFilter> filters = cutcfg.getStyleFilters();
		// With no style filters the method returns without touching any layer, so "1 = 2" defaults
		// are applied only when a filter list exists.
		if (filters == null || filters.isEmpty())
			return;
		String LEVEL_SEPARATOR = "-";
		// 图层过滤条件和标注过滤条件视为过滤条件的
		Map<String, String> filterMap = new HashMap<>();
		// data: {"level-layer_name", filter}, 没有分级(即level不是范围)的对于每一个level添加条目
		// labelData: {"level-layer_name_label", filter}
		// 遍历
		for (LevelFilter filter : filters) {
			String strLevel = filter.getLevel();
			for (LayerFilter layer : filter.getLayers()) {
				String filterStr = layer.getFilter();
				// 把双引号换成单引号
				if (StringUtils.isNotEmpty(filterStr))
					filterStr = filterStr.replace("\"", "'");
				String layerName = layer.getLayer();
				// A level such as "5-7" with layer roads writes entries for levels 5, 6 and 7; a
				// single level such as "12" writes one entry, and a non-numeric bound throws
				// NumberFormatException.
				if (strLevel.contains(LEVEL_SEPARATOR)) {
					// 如果是level范围, 要将exp依次的添加到对应的level里
					String[] levels = strLevel.split(LEVEL_SEPARATOR);
					int from = Integer.valueOf(levels[0]);
					int to = Integer.valueOf(levels[1]);
					for (int i = from; i <= to; i++) {
						filterMap.put(i + LEVEL_SEPARATOR + layerName, filterStr);
						addFilterToMap(i + "", layerName, filterStr);
					}
				} else {
					filterMap.put(strLevel + LEVEL_SEPARATOR + layerName, filterStr);
					addFilterToMap(strLevel, layerName, filterStr);
				}
			}
		}

		// levelDataFilters is static, so the logged table also holds entries from any earlier
		// call.
		String jsonFilters = JSON.toJSONString(levelDataFilters,true);
		LOG.info("切片过滤条件表： {}", jsonFilters );
		
		Map<String, ILayer> layerMap = service.getLayerMap();
		// 遍历service中的每个图层
		Collection<String> key = layerMap.keySet();
		Iterator<String> itrKey = key.iterator();
		while (itrKey.hasNext()) {
			String layerName = itrKey.next();
			ILayer layer = layerMap.get(layerName);
			boolean hasLabel = layer.isHaveLabel();
			Label layerLabel = layer.getLabel();
			Map<Integer, ILayerLevel> levelMap = layer.getLevelMap();
			Collection<Integer> intKey = levelMap.keySet();
			Iterator<Integer> itrLevel = intKey.iterator();
			while (itrLevel.hasNext()) {
				// 对于每个等级
				Integer level = itrLevel.next();
				// Levels outside the configured cut range keep their current filter expression.
				if (level < beginLevel || level > endLevel)
					continue;
				// 切片过滤条件表中取到这个图层在该level的过滤条件
				Map<String, String> levelFilters = levelDataFilters.getOrDefault(Integer.toString(level), new HashMap<>());
				String filter = levelFilters.get(layerName);
				// Label filters are stored under the layer name plus LayerBean.LABEL_SUFFIX, so a
				// LayerFilter whose layer name carries that suffix feeds this lookup.
				String labelFilter = levelFilters.get(layerName + LayerBean.LABEL_SUFFIX);
				// 均为空 的情况下，为图层添加预设的空过滤条件。标注也不设置过滤条件
				if (null == filter && null == labelFilter) {
					// "1 = 2" is never true, which excludes the layer's data at this level; when
					// only a label filter exists, filter stays null and null is set as the
					// expression.
					filter = "1 = 2";
				}

				// A failure at one level is logged and the loop continues with the next level and
				// layer.
				try {
					// 设置图层过滤条件
					layer.getLevelMap().get(level).setFilterExpression(filter);

					// 设置图层标注的过滤条件
					if (hasLabel && null != labelFilter) {
						Map<String, String> llfilters = layerLabel.getLevelFilters();
						if (null == llfilters) {
							llfilters = new HashMap<>();
							layerLabel.setLevelFilters(llfilters);
						}
						llfilters.put(String.valueOf(level), labelFilter);
					}
				} catch (Exception e) {
					LOG.warn("配置过滤条件出错：", e);
				}

			}
		}
	}

	/**
	 * Maps a level string to a map from layer name to filter expression; it is static and is never
	 * cleared.
	 */
	static Map<String, Map<String, String>> levelDataFilters = new HashMap<>();

	/**
	 * A later call for the same level and layer overwrites the earlier filter, so with overlapping
	 * ranges the last one read wins.
	 */
	private static void addFilterToMap(String strLevel, String layerName, String filterStr){
		// 将过滤条件加入到该等级、图层的 本次任务的过滤条件表中
		Map<String, String> layerFiltersAtLevel = levelDataFilters.get(strLevel);
		if (null == layerFiltersAtLevel) {
			layerFiltersAtLevel = new HashMap<>();
			levelDataFilters.put(strLevel, layerFiltersAtLevel);
		}
		layerFiltersAtLevel.put(layerName, filterStr);

	}
	
	/**
	 * UTF格网切片测试
	 */
	private static void cutMapWithUTFGrid() throws Exception {
		l1 = 7;
		l2 = 8;
		
		AbstractTileDispatchTask task = new TileServerCutTask(service.getId(), service, grid, tileMogoDS,  l1,  l2);
		
		// UTF-grid extraction covers levels 4 to 6 inclusive.
		int l3 = 4;
		int l4 = 6;
		String mergeFields = "id";
		// The UTF-grid info merges on the id field; the leading 1 and the three nulls are passed
		// through unchanged.
		UtfgridInfoBean utfgridInfoBean = new UtfgridInfoBean(1, mergeFields, null, null, null);
		IUtfgridInfo utfgridInfo = new UtfgridInfoShell(client, utfgridInfoBean);
		// The info is registered on the service before task2 is created.
		service.addUtfgridInfo(utfgridInfo);
		CountDownLatch latch = new CountDownLatch(1);
		UtfgridTileCutTask task2 = new UtfgridTileCutTask(service.getId(), service, tileMogoDS, l3, l4);
		// 指定用来查询的数据服务
		String layerDataId = service.getLayerMap().values().iterator().next().getDataServiceId();
		task2.setPickDataServiceId(layerDataId);
		
		latch = new CountDownLatch(1);
		TaskLauncher.launchTask(task2, latch);
		// As in cutMap, the wait is effectively unbounded, and System.exit then ends the process.
		latch.await(10000000000l, TimeUnit.SECONDS);
		LOG.info("====== UTF提取结束 ==========");
		System.exit(0);
	}
}
