package com.huawei.qgbase.log.log;

import com.huawei.qgbase.log.QGLog;
import com.huawei.qgbase.log.base.StringOutStream;
import com.huawei.qgbase.log.util.LogFileUtil;
import com.huawei.qgbase.log.wrapper.LogWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Base buffer logger<br>
 * Used for write log to file
 * 
 * */
public abstract class LoggerBase
{
    /**
     * Max number of zipped log backups
     * */
    public static final int MAX_LOG_ZIP_SIZE = 15;
    private static final String TAG = "LoggerBase";
    
    private static final String UTF_8 = "UTF-8";
    /**
     * This lock is static, so every LoggerBase instance serializes its file writes and rotations
     * through one monitor, even when the instances write to different files.
     */
    private static final Object LOCK = new Object();
    
    /**
     * These levels are static, so changing the default level on any instance changes it for all
     * instances.
     */
    private static LogLevel defaultLevel = LogLevel.INFO;
    private static LogLevel consoleLevel = LogLevel.ERROR;
    
    /** Flag of line end */
    private static String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Per-tag level overrides. A tag with no entry here falls back to the shared default level.
     */
    private final Map<String, LogLevel> tags = new HashMap<String, LogLevel>();
    
    private int maxZipSize = MAX_LOG_ZIP_SIZE;
    
    /** The date format to logs */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
    
    /** Log level debug flag */
    private boolean isDebug = false;
    
    private String logfile;
    private long maxSize;
    
    /**
     * Create log with max size of log file
     * @param logfile string the log file full path
     * @param maxSize long the max size of the log file
     **/
    public LoggerBase(final String logfile, final long maxSize)
    {
        this.logfile = logfile;
        this.maxSize = maxSize;
    }
    
    private static LogLevel getDefaultLevel()
    {
        return LoggerBase.defaultLevel;
    }
    
    /**
     * @param file File
     * @param newfile newfile
     * @return boolean
     */
    private boolean isMakeZip(final File file, final String newfile)
    {
        // 如果备份文件超过最大个数，将最旧个文件删除
        File path = file.getParentFile();
        File[] listfile = path.listFiles();
        // Pruning is considered only when the directory holds at least maxZipSize + 1 entries of
        // any kind. Only names ending in "zip" are then counted.
        if (listfile != null && listfile.length >= getMaxZipSize() + 1) {
            List<Long> listmark = new ArrayList<Long>();
            Map<Long, File> filemap = new HashMap<Long, File>();
            
            for (File deletefile : listfile) {
                if (deletefile != null && deletefile.exists() && deletefile.getName().endsWith("zip")) {
                    long deletefilemark = deletefile.lastModified();
                    listmark.add(deletefilemark);
                    // Archives with equal lastModified times share one key, so only the last one
                    // seen can be chosen for deletion.
                    filemap.put(deletefilemark, deletefile);
                }
            }
            // At most one archive, the oldest by lastModified, is deleted per rotation. Example:
            // with maxZipSize 15 and 15 archives present, one is removed, and the new archive
            // brings the count back to 15.
            if (listmark.size() >= getMaxZipSize()) {
                Collections.sort(listmark);
                File deletefile = filemap.get(listmark.get(0));
                if (!deletefile.delete()) {
                    LogWrapper.e(TAG, "zip delete failed!:" + deletefile.getName());
                }
            }
        }
        // 备份文件
        File newLogFile = new File(newfile);
        // The returned flag reflects only the rename. The zip result is not checked, and the
        // uncompressed copy is removed either way.
        boolean flag = file.renameTo(newLogFile);
        LogFileUtil.createZipFile(newfile, newfile + ".zip");
        LogFileUtil.deleteFile(newLogFile);
        return flag;
    }
    
    private void println(final File f, final String msg, final boolean isMakeZip, final boolean result,
        final String zipFile)
    {
        // This is the same static lock that writeLogFile already holds. Java monitors are
        // reentrant, so the nested entry does not block.
        synchronized (LOCK)
        {
            FileOutputStream fos = null;
            OutputStreamWriter out = null;
            try
            {
                fos = new FileOutputStream(f, true);
                out = new OutputStreamWriter(fos, UTF_8);
                // After a rotation, the file at the original path is new. Its first line records
                // which archive was produced and whether the rename succeeded.
                if (isMakeZip)
                {
                    String resultString = "success";
                    if (!result)
                    {
                        resultString = "failure";
                    }
                    StringOutStream sos = StringOutStream.begin();
                    sos.p("zip to ").p(zipFile).p(" ").p(resultString);
                    if (count > 0)
                    {
                        sos.nl().p(Logger.copyright(false));
                    }
                    out.write(Logger.beginInfo().p(sos).toString());
                    out.write(lineSeparator);
                }
                
                out.write(msg);
                out.write(lineSeparator);
                out.flush();
            }
            catch (FileNotFoundException e)
            {
                QGLog.e(TAG, "println error, error:FileNotFoundException");
            }
            catch (IOException e)
            {
                QGLog.e(TAG, "println error, error:IOException");
            }
            finally
            {
                // The writer is closed before its underlying stream. close ignores null and logs
                // any IOException.
                LogFileUtil.close(out);
                LogFileUtil.close(fos);
            }
        }
    }
    
    private static void setDefaultLevel(final LogLevel defaultLevel)
    {
        LoggerBase.defaultLevel = defaultLevel;
    }
    
    /**
     * @return LogLevel
     */
    public LogLevel getConsoleLevel()
    {
        return consoleLevel;
    }
    
    /**
     * Get log file full path
     * @return String
     */
    public synchronized String getLogFile()
    {
        return logfile;
    }
    
    /**
     * @param tag tag
     * @return LogLevel
     */
    public synchronized LogLevel getLogLevel(final String tag)
    {
        LogLevel logLevel = tags.get(tag);
        if (logLevel == null)
        {
            logLevel = getDefaultLevel();
        }
        return logLevel;
    }
    
    /**
     * get a log file max size
     * 
     * @return the log file max size<br>
     *         0 have none limit to log file
     * */
    public long getMaxLogFileSize() {
        return maxSize;
    }
    
    /**
     * @return int
     */
    public int getMaxZipSize()
    {
        return maxZipSize;
    }
    
    /**
     * @return String
     */
    public String getPid()
    {
        return null;
    }
    
    /**
     * @return boolean
     */
    public boolean isDebug()
    {
        return isDebug;
    }
    
    /**
     * 检查日志到文件的可输出
     * 
     * @param tag string 输出标签
     * @param level LogLevel 日志级别
     * @return boolean true 可打印 <br>
     *         false 不可打印
     * */
    public boolean isFileLoggable(final String tag, final LogLevel level)
    {
        // A record passes when its level value is at least the threshold for its tag.
        return level.value() >= getLogLevel(tag).value();
    }
    
    /**
     * 检查输出可用性
     * 
     * @param tag string 日志标签
     * @param level LogLevel 日志级别
     * @return boolean true 可打印 <br>
     *         false 不可打印
     * */
    public abstract boolean isLoggable(final String tag, final LogLevel level);
    
    /**
     * @param isDebug isDebug
     */
    public void setDebug(final boolean isDebug)
    {
        this.isDebug = isDebug;
    }
    
    /**
     * Set log file full path
     * @param logFile new logfile full path
     */
    public synchronized void setLogFile(final String logFile)
    {
        this.logfile = logFile;
    }
    
    /**
     * @param level level
     */
    public void setLogLevel(final LogLevel level)
    {
        // This overwrites every existing tag override as well as the shared default. Tags added
        // later keep their own level.
        synchronized (this)
        {
            setDefaultLevel(level);
            for (Map.Entry<String, LogLevel> entry : tags.entrySet())
            {
                entry.setValue(level);
            }
        }
        // This is logged after the instance monitor has been released.
        Logger.beginInfo().p("all = ").p(level).end();
    }
    
    /**
     * set a log file max size(the unit is a byte)<br>
     * Set to 0 for don't limit the log file size
     * 
     * @param maxLogSize the max size of the log file
     * */
    public void setMaxLogFileSize(final long maxLogSize) {
        this.maxSize = maxLogSize;
    }
    
    /**
     * @param maxZipSize maxZipSize
     */
    public void setMaxZipSize(final int maxZipSize)
    {
        this.maxZipSize = maxZipSize;
    }
    
    /**
     * 打印日志内容
     * 
     * @param message string 正式的日志内容
     * */
    public void writeLogFile(final String message)
    {
        synchronized (LOCK)
        {
            // With no path set, messages are silently dropped. QGLogger starts in this state.
            final String logfile = getLogFile();
            if (logfile == null)
            {
                return;
            }
            long maxSize = getMaxLogFileSize();
            File f = new File(logfile);
            if (!f.exists()) {
                f.setReadable(true);
                f.setWritable(true);
                f.setExecutable(false,false);
            }
            boolean isMakeZip = false;
            boolean result = false;
            // 如果日志限制了大小
            String zipFile = null;
            // A maxSize of 0 or less disables rotation and also skips creating the parent
            // directory.
            if (maxSize > 0)
            {
                File parentFile = f.getParentFile();
                if (parentFile != null)
                {
                    if (!parentFile.exists())
                    {
                        if (!parentFile.mkdirs())
                        {
                            return;
                        }
                    }
                }
                
                // 日志文件超出最大容量
                if (f.length() + message.length() > maxSize)
                {
                	// A leftover ".bak" file beside the log is archived first.
                	String bakfile = logfile + ".bak";
                    File fbak = new File(bakfile);
                    
                    // 如果bak存在，为了避免直接进入写入bak新文件而覆盖bak文件的情况，
                    // 将bak文件新取一个名字，使得就算是很多日志压缩文件也不会覆盖，但为了避免压缩多文件的上传问题
                    // 只将3秒以前的时间都算入一个日志文件
                    if (fbak.exists()){
                    	// The timestamp is taken 3 s earlier because the format resolves only to
                    	// seconds. This keeps the ".bak" archive name distinct from the current
                    	// log's archive name created just after.
                    	String newfile = logfile + "." + dateFormat.format(System.currentTimeMillis() - 3000);
                    	
                        isMakeZip(fbak,newfile);
                    }
                    // 将当前日志文件按时间重命名并压缩
                    String newfile = logfile + "." + dateFormat.format(System.currentTimeMillis());
                    isMakeZip = true;
                    // isMakeZip stays true even if the rename fails. result carries that outcome
                    // into the header line.
                    result = isMakeZip(f, newfile);
                    zipFile = newfile;
                }
            }
            
            // 写日志内容
            zipFile += ".zip";
            println(f, message, isMakeZip, result, zipFile);
            
            // This is incremented under LOCK for every message that reaches the writer.
            count++;
        }
    }
    
    /**
     * 将整个多列格式化日志内文写入日志文件
     * @param logs Logger 日志多列内容
     * */
    public abstract void write(final Logger logs);
    
    /**
     * @param tag tag
     * @param level level
     * @return LogLevel
     */
    public LogLevel setLogLevel(final String tag, final LogLevel level)
    {
        synchronized (this)
        {
            LogLevel old = tags.get(tag);
            // Returns the previous override, or null if the tag had none.
            tags.put(tag, level);
            return old;
        }
    }
    
    /**
     * 打印日志内容
     * 
     * @param logTag string 日志标签
     * @param level LogLevel 日志级别
     * @param message string 正式的日志内容
     * */
    public void writeLogFile(final String logTag, final LogLevel level, final String message)
    {
        if (isFileLoggable(logTag, level))
        {
            writeLogFile(message);
        }
    }
    
    static int count = 0;
}
