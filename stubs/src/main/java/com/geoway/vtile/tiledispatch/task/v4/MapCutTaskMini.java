package com.geoway.vtile.tiledispatch.task.v4;

import com.geoway.vtile.model.vector_service.IVectorService;
import com.geoway.vtile.resources.datasource.db.DbDataSource;
import com.geoway.vtile.spatial.grid.GridManager;
import com.geoway.vtile.tiledispatch.consumer.saver.JdbcTileStore;
import com.geoway.vtile.tiledispatch.task.TileCutter;
import com.geoway.vtile.tiledispatch.task.TileDispatchTaskManager;
import com.geoway.vtile.tiledispatch.task.task.abstractclass.AbstractTileDispatchTask;

/**
 * Stand-in for the engine library's pre-heat cut task: cuts a vector service into table
 * &lt;service&gt;_tiles of a JDBC data source.
 */
public class MapCutTaskMini extends AbstractTileDispatchTask {
    protected final IVectorService service;
    protected String dataSourceId;
    protected int l1, l2;
    protected boolean styleSelected;
    protected boolean enableBatchLevel;

    public MapCutTaskMini(IVectorService service) {
        super(service.getName());
        this.service = service;
    }

    public void setPrehotOptions(String dataSourceId, int l1, int l2, boolean styleSelected) {
        this.dataSourceId = dataSourceId;
        this.l1 = l1;
        this.l2 = l2;
        this.styleSelected = styleSelected;
    }

    public void setEnableBatchLevel(boolean enableBatchLevel) {
        this.enableBatchLevel = enableBatchLevel;
    }

    @Override
    protected void execute() throws Exception {
        DbDataSource db = (DbDataSource) service.getClient().getDataSourcesManager().get(dataSourceId).getBean();
        String table = service.getName() + "_tiles";
        TileCutter.cut(service, null, GridManager.getGrid("tdt_degree_base512"), service.getBbox(), l1, l2,
                new JdbcTileStore(db::getConnection, table, "BYTEA"), styleSelected, resume, TileDispatchTaskManager.CUSTOM_THREAD_COUNT);
        TileCutter.complete(service, dataSourceId, table, l1, l2);
    }
}
