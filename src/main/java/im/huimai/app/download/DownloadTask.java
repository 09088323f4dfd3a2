/*
 * Downloads one entry's file over HTTP in the background, resuming from a partial temp file when
 * one exists. download() requests the remaining byte range and checks free storage. copy() then
 * appends the response body to the temp file, and each write publishes progress at most once per
 * second. updateProgress turns those counts into a percent and a speed for the listener.
 * onPostExecute renames the temp file to the final name on success or reports failure through the
 * listener. cancel() sets stopped, which ends the copy loop and makes the run report an error
 * instead of completion.
 */
package im.huimai.app.download;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import im.huimai.app.chat.video.util.AsyncTask;
import im.huimai.app.manage.DataManager;
import im.huimai.app.model.entry.DataEntry;
import im.huimai.app.util.NetworkUtils;
import im.huimai.app.util.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.params.HttpParams;

public class DownloadTask extends AsyncTask<Void, Long, Long> {

    private Context context;
    private DownloadTaskListener listener;
    private static final String TAG = "DownloadTask";
    
    /**
     * Also the stall limit in copy: 30000 ms with speed at zero cancels the task.
     */
    public static final int CONNECT_TIMEOUT = 30000;
    /**
     * Bytes read from the response and written on each pass of the copy loop.
     */
    private static final int BUFFER_SIZE = 8192;
    private static final String TEMP_SUFFIX = ".download";
    /**
     * Set on the background thread when download fails, then read by onPostExecute and
     * updateProgress to choose the error path.
     */
    private Throwable error = null;
    private HttpGet request;
    private AndroidHttpClient httpClient;
    private HttpResponse response;
    
    private File tempFile;
    private File targetFile;
    private RandomAccessFile outputFile;//开始写文件
    /**
     * Shared with the inner writer class; it starts at 0, so the first write always publishes
     * progress.
     */
    private long lastReportTime;
    private long speed;//字节/毫秒
    private long progress;//进度（百分比）
    private long startTime;
    private long elapsedTime;
    /**
     * Set by cancel, possibly from another thread, and polled by the copy loop before each read;
     * volatile keeps the write visible.
     */
    private volatile boolean stopped = false;
    
    private DataEntry entry;

    /**
     * Forces the entry's path to the app directory, creating it if needed, and derives both file
     * names from name, id and suffix. Example: name report, id 7 and suffix pdf give target
     * report_7.pdf and temp report_7.download.
     */
    public DownloadTask(Context c,DataEntry entry,DownloadTaskListener listener){
        this.context = c;
        this.entry =  entry;
        entry.setPath(StorageUtils.appDirectory);
        this.listener = listener;
        File uploadPath = new File(StorageUtils.appDirectory);
        if(!uploadPath.exists()){
        	uploadPath.mkdirs();
        }
        
        targetFile = new File(entry.getPath(),localName(entry.getFileName()+"_"+entry.getId()+"."+entry.getFileSuffix()));
        tempFile = new File(entry.getPath(),localName(entry.getFileName()+"_"+entry.getId()+TEMP_SUFFIX));
    }

    /**
     * Keeps only the last path segment, treating backslashes as slashes, so the file lands
     * directly in the entry's path; for example, a/../b_5.pdf becomes b_5.pdf. If that segment is
     * empty, . or .., the whole name is used with its separators turned into underscores.
     */
    private static String localName(String name) {
        String last = new File(name.replace('\\', '/')).getName();
        if (last.isEmpty() || last.equals(".") || last.equals("..")) {
            last = name.replace('/', '_').replace('\\', '_');
        }
        return last;
    }
    
    public DownloadTask(Context c,DataEntry entry){
    	this(c,entry,null);
    }

    public DataEntry getEntry() {
        return entry;
    }

    @Override
    protected void onPreExecute() {
        startTime = System.currentTimeMillis();
        if(listener!=null){
        	listener.onStart(this);
        }
    }

    @Override
    protected Long doInBackground(Void... params) {
        long result = -1;
        try {
            result = download();
        } catch (NetworkErrorException e) {
            error = e;
        } catch (FileAlreadyExistException e) {
            error = e;
        } catch (NoMemoryException e){
            error = e;
        } catch (IOException e) {
            error = e;
        } finally {
            if(httpClient != null) httpClient.close();
        }

        return result;
    }

    /**
     * Handles two shapes of progress call. Two values come once from download: index 1 is the
     * total size, and -1 there reports an error. One value is the bytes written in this run; the
     * percent adds bytes from earlier runs, so 400 earlier plus 100 now of 1000 gives 50. Speed is
     * this run's bytes over elapsed ms: 8192 bytes after 2000 ms gives 4, and anything below 1
     * byte per ms truncates to 0.
     */
    protected void updateProgress(Long... values) {
        super.onProgressUpdate(values);
        if (values.length > 1) {
            long size = values[1];
            entry.setFileFSize(size);
            if(size==-1 && listener!=null){
                listener.onError(this, error);
            }
        }
        else {
            elapsedTime = System.currentTimeMillis()-startTime;
            entry.setDownloadSize(values[0]);
            progress = 100 * (entry.getDownloadSize()+entry.getPreviousFileSize()) / entry.getFileFSize();
            speed = entry.getDownloadSize() / elapsedTime;
            if(listener!=null){
            	listener.onProgress(this);
            }
        }
    }

    @Override
    protected void onPostExecute(Long result) {
        super.onPostExecute(result);

        if (result == -1 || stopped || error != null) {
            if (error != null) {
                Log.v(TAG,"Download failed."+error.getMessage());
            }
            if(listener!=null){
                listener.onError(this, error);
            }
        } else {
            tempFile.renameTo(targetFile);//download was successful, rename the file

            if(listener!=null){
            	listener.onComplete(this);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if(httpClient != null) httpClient.close();
        this.stopped = true;
    }

    /**
     * Returns the bytes copied in this run, the full size when a finished file of that size
     * already exists, or -1 when the request itself fails.
     */
    protected long download() throws NetworkErrorException,IOException,FileAlreadyExistException,NoMemoryException {
    	Log.v(TAG,"totalSize"+entry.getFileFSize());
        long length = -1;
        if (!NetworkUtils.isNetworkConnected(this.context)){//network connection
            throw new NetworkErrorException("Network blocked.");
        }
        DataManager dataManager = new DataManager(context);
        request = new HttpGet(entry.getFileSrc());

        long totalSize = 0;
        long readSize = 0;
        // A leftover temp file means a resumed download: the total comes from the stored record,
        // and a Range header asks only for the rest. Example: a 4096-byte temp file sends
        // bytes=4096- and sets the previous size to 4096.
        if(tempFile.exists()){//临时文件路径
        	DataEntry existEntry = dataManager.loadData(entry.getId());
            totalSize = existEntry.getFileFSize();
            request.addHeader("Range", "bytes="+tempFile.length()+"-");
            readSize = tempFile.length();
            entry.setPreviousFileSize(readSize);
        }

        httpClient = AndroidHttpClient.newInstance("DownloadTask");
        HttpParams httpParams = httpClient.getParams();
        HttpClientParams.setRedirecting(httpParams, true);

        // A failed request stores the error and returns -1 instead of throwing, so onPostExecute
        // reports it.
        try {
            response = httpClient.execute(request);
        }catch (Exception e){
           e.printStackTrace();
           error = e;
           httpClient.close();
           return length;
        }

        // For a fresh download the total is the response Content-Length, which is negative when
        // the server gives none; it is stored on the entry and persisted.
        if(!tempFile.exists()){
            totalSize = response.getEntity().getContentLength();
            entry.setFileFSize(totalSize);
            dataManager.updateData(entry);//根据远程地址获取文件大小
        }

        // A finished target file of the right size short-circuits with the total as the result;
        // this shortcut applies only when a listener is set.
        if(targetFile.exists() && totalSize == targetFile.length() && listener!=null){//文件已经下载成功
            return totalSize;
        }

        long storage = StorageUtils.getAvailableSize();//剩余存储空间
        Log.i(null,"storage:"+storage+" totalSize:"+totalSize);
        // Only the missing bytes must fit: a total of 10 MB with 4 MB already in the temp file
        // needs 6 MB free.
        if(totalSize-tempFile.length() > storage){
            throw new NoMemoryException("SD卡内存不够");
        }

        outputFile = new ProgressReportingRandomAccessFile(tempFile, "rw");
        // The two-value call hands the total to updateProgress before any bytes are written.
        publishProgress(new Long[]{0L, totalSize});//初始进度0及文件总大小
        length = copy(response.getEntity().getContent(), outputFile);

        // Earlier bytes plus this run's bytes must equal the total unless the size is unknown (-1)
        // or the task was stopped. Example: 4096 earlier plus 6000 copied against a total of 10096
        // passes.
        if ((this.entry.getPreviousFileSize()+length != totalSize && totalSize != -1 && !stopped)) {
            throw new IOException("下载失败，请重新下载");
        }
        Log.v(TAG,"Download completed successfully.");

        return length;
    }

    /**
     * Appends the stream to out and returns the bytes copied, or -1 if either argument is null.
     */
    public int copy(InputStream input, RandomAccessFile out) throws IOException, NetworkErrorException {
        if(input == null || out == null) {
            return -1;
        }

        byte[] buffer = new byte[BUFFER_SIZE];
        final BufferedInputStream in = new BufferedInputStream(input);
        long count=0, n=0;
        Log.v(TAG,"length"+out.length());
        try {
            // Seeking to the current end appends after the bytes kept from an earlier run,
            // matching the Range request.
            out.seek(out.length());
            long blockEndTime = -1;
            while (!stopped) {
                if ((n = in.read(buffer, 0, BUFFER_SIZE)) == -1) {
                    break;
                }
                out.write(buffer, 0, (int) n);
                count += n;
                // Connectivity is checked after each buffer, and losing it ends the run with
                // NetworkErrorException.
                if (!NetworkUtils.isNetworkConnected(this.context)) {//network connection
                    throw new NetworkErrorException("Network blocked");
                }
                // Stall watch: speed comes from updateProgress, so it changes only when progress
                // is published. The first pass at zero speed records a time, staying at zero for
                // over CONNECT_TIMEOUT cancels and throws, and any nonzero speed resets the timer.
                if(speed == 0) {
                	if(blockEndTime > 0) {
	                	if(System.currentTimeMillis() - blockEndTime > CONNECT_TIMEOUT) {
	                		cancel();
	                		throw new ConnectTimeoutException("connection time out.");
	                	}
                	}else {
                		blockEndTime = System.currentTimeMillis();
                	}
                }else {
                	blockEndTime = -1;
                }
            }
        } finally {
            // Closes and nulls the client so doInBackground and cancel skip it; the output and
            // both streams are closed whether the loop ended or threw.
            httpClient.close();
            httpClient = null;
            out.close();
            in.close();
            input.close();
        }
        return (int)count;
    }

    public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public boolean isStopped() {
		return stopped;
	}

	public void setStopped(boolean stopped) {
		this.stopped = stopped;
	}

	private final class ProgressReportingRandomAccessFile extends RandomAccessFile {
		/**
		 * Counts only the bytes written through this file in this run, which is why updateProgress
		 * adds the previous size.
		 */
		private long bytesWritten = 0;

		public ProgressReportingRandomAccessFile(File file, String mode) throws FileNotFoundException {
			super(file, mode);
		}

		public ProgressReportingRandomAccessFile(String name, String mode) throws FileNotFoundException {
			super(name, mode);
		}

		@Override
		public void write(byte[] buffer, int offset, int count) throws IOException {
			super.write(buffer, offset, count);
			bytesWritten += count;
			long currentTime = System.currentTimeMillis();
			// Publishes at most once per second, timed against the outer task's lastReportTime.
			if (currentTime - lastReportTime > 1000) {
				publishProgress(bytesWritten);
				lastReportTime = currentTime;
				Log.i(TAG, "发送广播时间:"+System.currentTimeMillis());
			}
		}
	}

    @Override
    protected void onProgressUpdate(Long... values) {
        updateProgress(values);
    }
    
    
}
