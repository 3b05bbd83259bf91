/*
 * Writes each ACRA crash report as plain text to a timestamped .log file under crash/<package
 * name> on the path DirUtils.getSDPath() returns, creating the folder when needed. Any IOException
 * is rethrown as a ReportSenderException.
 */
package com.dorsaza.zhangjiakoussp.app;

import android.content.Context;
import android.text.format.Time;

import com.dorsaza.zhangjiakoussp.tools.DirUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * @类名：LocalReportSender
 * @描述：应用崩溃时将错误报告写入到本地文件
 */
public class LocalReportSender implements ReportSender {
	private final Map<ReportField, String> mMapping = new HashMap<ReportField, String>();
	private Context context;

	public LocalReportSender(Context context) {
		this.context = context;
	}

	@Override
	public void send(CrashReportData report) throws ReportSenderException {
		try {
			File errorFileFolder;
			Time t = new Time();
			t.setToNow();
			// The name has one-second resolution, with hyphens in place of colons. A second report
			// in the same second reuses the file, and FileOutputStream overwrites its contents.
			String name = t.format("%Y-%m-%d %H-%M-%S");
			errorFileFolder = new File(DirUtils.getSDPath()+"/crash/"+context.getPackageName());
			// 判断文件夹是否存在；不存在，新建文件夹
			if (!errorFileFolder.exists()) {
				errorFileFolder.mkdirs();
			}
			File file = new File(errorFileFolder, name+".log");
			if (!file.exists()) {
				file.createNewFile();
			}
			OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(file));
			// close() sits in finally so the stream is released even if writing fails.
			try {
				writer.write(report.toString());
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new ReportSenderException("崩溃日志保存失败", e);
		}
	}
}
