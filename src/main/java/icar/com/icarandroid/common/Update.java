/*
 * Background service that downloads an update package from the url extra into FileUtil.updateFile
 * and reports progress through notifications. onStartCommand reads the app_name and url extras,
 * creates the file, posts the first notification, then starts a worker thread that runs
 * downloadUpdateFile. The worker sends DOWN_OK or DOWN_ERROR to a Handler, which replaces the
 * notification with an install prompt and stops the service, or with a failure notice.
 * createNotification sets notificationManager and contentView, which the download loop and the
 * handler then use, so it must run before createThread.
 */
package icar.com.icarandroid.common;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import icar.com.icarandroid.R;
import icar.com.icarandroid.activity.MainActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Update extends Service {
	/**
	 * Message codes for the handler; a message with any other code falls into default and stops
	 * the service.
	 */
	private static final int DOWN_ERROR = 0;
	private static final int DOWN_OK = 1;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * Both this and notification_id are 0, so every notification this service posts replaces the
	 * same one.
	 */
	private static final int NOTIFY_ID=0;


	RemoteViews contentView;
	
	private Intent updateIntent;
	/**
	 * Stays null until the DOWN_OK branch assigns it, so progress and failure notifications carry
	 * a null tap action.
	 */
	private PendingIntent pendingIntent;
	private String app_name="";
	private String down_url="";
	private int notification_id = 0;	
	private NotificationManager notificationManager;
	private Notification notification;
	private Context mContext = this;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without extras, app_name and down_url keep the values they already hold.
		if(intent!=null && intent.getExtras()!=null){
			app_name=intent.getStringExtra("app_name");
			down_url=intent.getStringExtra("url");
		}
		FileUtil.createFile(app_name);
	    //创建通知
	    createNotification();		
	    //开始下载
        createThread();
		return super.onStartCommand(intent, flags, startId);
	}
	@SuppressLint("HandlerLeak")
	public void createThread(){
		// createThread runs from onStartCommand on the main thread, so this Handler handles
		// messages on the main thread, away from the worker.
		final Handler handler = new Handler() {
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//下载成功
				case DOWN_OK:
					//提示文件 
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// 执行动作 
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
						Uri uri = Uri.fromFile(FileUtil.updateFile);
						//执行动作  
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
					}else{
						//android 7.0 添加的新的授权机制：FileProvider
						//生成content://这样的Uri  
						Uri uri = FileProvider.getUriForFile(getApplicationContext(), "icar.com.icarandroid.provider",FileUtil.updateFile); 
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//读权限  
						intent.setDataAndType(uri,
								"application/vnd.android.package-archive");
					}
					
					pendingIntent = PendingIntent.getActivity(Update.this, 0,intent, 0);
					notification = new Notification.Builder(Update.this)
							.setContentTitle(app_name)
							.setContentText("下载成功，点击安装")
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentIntent(pendingIntent)
							.build();
					notificationManager.notify(notification_id, notification);
					//停止
					stopSelf();
					
					break;
				//下载异常
				case DOWN_ERROR:
					
					notification = new Notification.Builder(Update.this)
							.setContentTitle(app_name)
							.setContentText("下载失败")
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentIntent(pendingIntent)
							.build();
					notificationManager.notify(notification_id, notification);
					
					break;
					
				default:
					stopSelf();
				}
			}
		};

		// One Message is created and sent at most once, from either the success branch or the
		// catch branch.
		final Message message = new Message();
		//开启线程
        new Thread(new Runnable() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void run() {
                try {
                	System.out.println("开始下载文件："+down_url);

                	long downs=downloadUpdateFile(down_url, FileUtil.updateFile.toString());
					// If zero bytes were read, no message is sent, so neither the final
					// notification nor stopSelf happens.
					if (downs>0) {
						System.out.println("下载完成");
						//提示文件 
						message.what=DOWN_OK;
						handler.sendMessage(message);
					}
				
				} catch (Exception e) {
					e.printStackTrace();
					message.what=DOWN_ERROR;
					handler.sendMessage(message);
				}
            }
        }).start();
	}
    
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void createNotification(){
	    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.mipmap.ic_launcher;  
        CharSequence tickerText = "开始下载";  
        long when = System.currentTimeMillis();
        notification = new Notification(icon, tickerText, when);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        
        //下拉自定义进度
        contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_item);
        contentView.setTextViewText(R.id.notificationTitle, app_name);
        notification.contentView = contentView;
        
        // Tapping the first notification opens MainActivity; SINGLE_TOP reuses an instance already
        // on top, and FLAG_UPDATE_CURRENT refreshes an existing matching PendingIntent.
        updateIntent = new Intent(this, MainActivity.class);  
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
                updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification = new Notification.Builder(this)
				.setContentTitle(app_name)
				.setContentText("")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentIntent(contentIntent)
				.build();
        notificationManager.notify(NOTIFY_ID, notification);
	}
    
	/**
	 * @Function： 下载文件
	 * @param down_url：下载地址
	 * @param file：文件路径
	 * @return 已下载的字节数
	 * @throws Exception
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public long downloadUpdateFile(String down_url, String file) throws Exception {
		
		int down_step = 1;// 提示step
		int down_times = 0;//已下载的大小
		int updateCount = 0;//进度条的刻度  
		
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		
		// getContentLength returns -1 when the size is unknown; the progress check below divides
		// by this value.
		int totalSize = httpURLConnection.getContentLength();//返回文件的总字节数  
		
		System.out.println("文件大小："+totalSize);

		if (httpURLConnection.getResponseCode() == 404) {
			throw new Exception("fail!");
		}
		InputStream inputStream = httpURLConnection.getInputStream();
		// false opens the file to overwrite it rather than append to it.
		OutputStream outputStream = new FileOutputStream(file, false);
		
		byte buffer[] = new byte[1024];
		
		
		int readsize = 0;
		// The streams and the connection are closed however the copy ends.
		try {
			while ((readsize = inputStream.read(buffer)) != -1) {
			
				outputStream.write(buffer, 0, readsize);
				down_times += readsize;
			
				// The first read always notifies and sets the count to 1, and later reads add one
				// step each time the percentage reaches updateCount+1. For example, 4096 of 200000
				// bytes gives 2, and 2-1 >= 1 raises the count to 2. The long cast keeps
				// down_times*100 from overflowing int beyond about 21 MB. A totalSize of 0 throws
				// ArithmeticException on the second read.
				if (updateCount == 0 || ((long) down_times * 100 / totalSize - down_step) >= updateCount) {
					updateCount += down_step;

					notification = new Notification.Builder(this)
							.setContentTitle("正在下载...")
							.setContentText(updateCount+"%")
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentIntent(pendingIntent)
							.build();
					contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
				
					contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
					notificationManager.notify(notification_id, notification);

				}
			}
		} finally {
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			inputStream.close();
			outputStream.close();
		}
		// Total bytes written, widened from the int counter.
		return down_times;
	}
}
