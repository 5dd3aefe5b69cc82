package com.huawei.fastapp

/**
 * interface of download task
 */
interface DownloadTask: Task {
    /**
     * get download file save path
     * @return String
     */
    fun getFilePath() : String?
    /**
     * get the total bytes of download file size
     * @return Long
     */
    fun getTotalBytes() : Long
    /**
     * get the download state
     * @return Int
     */
    fun getState(): Int
    /**
     * get do wonload bytes
     * @return Long
     */
    fun getDownloadedBytes(): Long
    /**
     * download execute
     */
    fun execute()
}
