package com.dorsaza.update.Interface;

/**
 * 下载监听
 */
public interface DownloadListener {
}
