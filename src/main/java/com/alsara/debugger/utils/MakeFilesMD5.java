/*
 * Writes a manifest of MD5 checksums for the files under a fixed directory. Each path is cut to
 * its part below the directory and its backslashes become slashes. The file is hashed through one
 * reused ThreadLocalMD5. The "name:md5" lines are joined by a comma and newline into a file named
 * "files" in that same directory.
 */
package com.alsara.debugger.utils;

import com.geoway.vtile.commons.util.FileUtil;
import com.geoway.vtile.commons.util.ThreadLocalMD5;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public class MakeFilesMD5 {
	public static void main(String[] args) throws IOException {
		String dir = "D:\\Atlas2022\\Git-vtile\\vtile\\base\\gdal_link\\src\\main\\resources\\sharedlibraries\\3.6.0\\win32-x86-64";

		// This replaces the path above, so only this directory is processed.
		dir = "D:\\Atlas2022\\Git-vtile\\vtile\\base\\gdal_link\\src\\main\\resources\\sharedlibraries\\3.6.0\\linux-x86-64";

		int len = dir.length();
		//所有原始文件
		List<String> files = FileUtil.getFiles(dir);
		//完整的以/分割的文件列表
		List<String> fileNames = files.stream().map(f -> {
			return f.substring(len + 1).replaceAll("\\\\", "/");
		}).collect(Collectors.toList());

		ThreadLocalMD5 threadLocalMD5 = new ThreadLocalMD5();
		List<String> fileMD5s = new ArrayList<String>();
		for (String f : files) {
			// len + 1 drops the directory and its separator.
			String fileName = f.substring(len + 1).replaceAll("\\\\", "/");
			File srcFile = new File(f);
			if (!srcFile.exists()) {
				continue;
			}
			
			threadLocalMD5.setBigFile(srcFile);

			String fileMD5 = threadLocalMD5.getMD5();

			fileMD5s.add(fileName + ":" + fileMD5);
		}

		// The count includes files skipped as missing.
		System.out.println("文件数："+files.size());
		File outFiletxt = new File(dir, "files");
		BufferedWriter bw = new BufferedWriter(new FileWriter(outFiletxt));
		bw.write(StringUtils.join(fileMD5s,",\n"));
		
		bw.close();
	}
}
