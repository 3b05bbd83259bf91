/*
 * Bridges the native map engine in AndroidJni to Android services. DrawMap wraps the native draw
 * in label begin/end calls. The download methods build a request from a service URL and queue it
 * with MapDownLoadMange unless Finde already holds one. Other methods convert characters between
 * Unicode and GB2312, inflate compressed data, decode images, run an animation timer that calls
 * AndroidJni.MapProcessAnimate, and play TTS or PCM audio. Redraw and animation-end messages go to
 * the constructor's Handler, which is stored in a static field, so the most recently constructed
 * instance's handler receives them, and invalideSreen needs one constructed instance first.
 */
package com.fenvalio.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;

import com.fenvalio.android.core.LoadServicesURL;
import com.fenvalio.maps.GLView.GLProject;
import com.fenvalio.maps.Label.MapLabelMan;
import com.fenvalio.maps.Utils.UtilTimer;

import java.io.UnsupportedEncodingException;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.microedition.khronos.opengles.GL10;

public class mapCallbackNDK {

	private OnmapCallbackNDKListener mListener;
	
	// TTS
	public static TextToSpeech m_tts;
	/**
	 * Static and replaced on each PlayWaveData call. m_pBufWaveData must hold at least size bytes
	 * before that call.
	 */
	public static AudioTrack m_AudioTrack;
	public static byte[] m_pBufWaveData = null;
	// 手机宽高
	public static int m_nScreenWidth = 0;
	public static int m_nScreenHeight = 0;

	protected GLProject mGLProject = null;
	protected MapDownLoadMange mDownLoad;
	/**
	 * Created lazily by StartTimer and reused by later calls.
	 */
	public UtilTimer mAnimateTimer = null;// 动画定时器
	private MapLabelMan mMapLabel;
	private static Handler mHandler;

	public mapCallbackNDK(Context context, Handler handler,GLProject glProject,OnmapCallbackNDKListener listener) {
		super();
		mHandler = handler;
		mGLProject = glProject;
		mListener = listener;
		mDownLoad = new MapDownLoadMange(context,mHandler);
		mMapLabel = new MapLabelMan(context);
	}

	public void release(){
		mMapLabel.release();
	}
	/**重绘屏幕*/
	public static void invalideSreen(){
		// 判断管道中，是否有刷新消息，没有则刷新屏幕
		if (!mHandler.hasMessages(101)) {
			// Because pending requests are collapsed this way, many calls between two handler
			// turns produce a single redraw message.
			Message message = mHandler.obtainMessage();
			message.what = 101;
			mHandler.sendMessage(message);
		}
	}
	
	/**地图绘制*/
	public void DrawMap(GL10 gl,boolean isLabelDraw) {
		// Both the begin and end calls are gated on the same flag, so the label manager always
		// sees a balanced pair around the native draw.
		if(isLabelDraw){
			mMapLabel.beginDraw();
		}
		AndroidJni.DrawMap();
		if(isLabelDraw){
			mMapLabel.endDraw();
		}
	}
	
	/**设置标注字体*/
	public void SetFont(String fontName, int fontSize, int fontStylt,
			int fontColor, int[] texColor0, int[] texColor1) {
		// fontName and fontColor are not passed on; only the size, style and the two texture
		// colour arrays reach the label manager.
		mMapLabel.setFont(fontSize, fontStylt, texColor0, texColor1);
	}
	/**poi标注*/
	public void DrawPoiText(String poiText, int picid, int[] texturid,
			int startposx, int starposy) {
		mMapLabel.drawLablePoi(poiText, picid, texturid, startposx, starposy);
	}
	/**路线标注*/
	public void DrawRoadName(String roadname, int[] positionID) {
		mMapLabel.drawLabelRoad(roadname, positionID);
	}
	/**清除标注*/
	public void ClearLable() {
		mMapLabel.clearLable();
	}
	
	/**下载矢量数据*/
	public int DownLoadMap(String params, int number_x) {
		// The request URL is the vector service base followed by params, and number_x becomes the
		// download type.
		String url = LoadServicesURL.getVectorService();
		if (url == null||url.length()==0)
			return 0;
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		download.downloadtype = number_x;
		download.m_strUrl = url+params;
		// Finde prevents queuing a request that is already ref. The method returns 0 in every
		// case, including when no service URL is set.
		MapDownLoadMange.MapDownLoad ref = mDownLoad.Finde(download);
		if (ref == null) {
			mDownLoad.AddDownload(download);
		}
		return 0;
	}
	
	/**下载瓦片*/
	public int DownLoadTile(String url, int number_x, int number_y,
			int scale, int maptype) {
		String service = LoadServicesURL.getTileService();
		if (service == null || service.length() == 0)
			return 0;
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		// Tiles use download type 3 and carry their grid numbers, scale and map type along with
		// the URL.
		download.downloadtype = 3;
		download.m_strUrl = service+url;
		download.m_iNumberx = number_x;
		download.m_iNumbery = number_y;
		download.m_iScale = scale;
		download.m_iMaptype = maptype;
		MapDownLoadMange.MapDownLoad ref = mDownLoad.Finde(download);
		if (ref == null) {
			mDownLoad.AddDownload(download);
		}
		return 0;
	}
	
	/**下载图层数据*/
	public int DownLoadMapLayer(){
		String layerURL = LoadServicesURL.getLayerService();
		if (layerURL == null || layerURL.length() == 0)
			return 0;
		
		MapDownLoadMange.MapDownLoad download = new MapDownLoadMange.MapDownLoad();
		// Layer data uses download type 4, and its URL is the layer service address alone.
		download.downloadtype = 4;
		download.m_strUrl = layerURL;
		MapDownLoadMange.MapDownLoad ref = mDownLoad.Finde(download);
		if (ref == null) {
			mDownLoad.AddDownload(download);
		}
		return 0;
	}
	
	/**unicode 转 gb2312*/
	public void unicodeToGb(char unicode, byte[] GBcode) {
		      String text = new String(new char[]{unicode});
		try {
		      // GB2312 encodes a CJK character in two bytes and ASCII in one. Only those bytes are
		      // copied, so GBcode must be large enough and any later bytes keep their old values.
		      byte[] tmp = text.getBytes("gb2312");
		       for (int i=0;i<tmp.length;i++) {
		    	   GBcode[i]= tmp[i];
		       }
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		    // The fallback writes '?' into the first two bytes, so GBcode needs a length of at
		    // least 2.
		    GBcode[0]=63; //?
		    GBcode[1]=63;
		}
	}
	
	/**gb2312 转 unicode */
	public int GbtoUnicode(byte[] GBcode){
		String text;
		int unicode=0;
		try {
			text=new String(GBcode,"gb2312");
			// The whole array is decoded but only the first character is returned. An empty result
			// makes charAt throw an exception that is not caught here.
			unicode = text.charAt(0);
		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		    unicode = '?';
		}
		return unicode;
	}
	
	/**解压数据*/
	public int UnZipData(byte[] zipData,byte[] unZipData){

		Inflater dataInflater = new Inflater();
		try {
			dataInflater.setInput(zipData);
		    // A single inflate call returns the number of bytes written, which is capped at
		    // unZipData's length. The finally block frees the Inflater's native memory on both
		    // success and error.
		    return dataInflater.inflate(unZipData);
		} catch (DataFormatException e) {
		    e.printStackTrace();
		    return 0;
		} finally {
		    dataInflater.end();
		}
	}
	
	/**加载图片数据*/
	public Bitmap LoadPicture(byte[] picData){
		if(picData == null)
			return null;
		
		BitmapFactory.Options myOptions = new BitmapFactory.Options();
		myOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// decodeByteArray returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(picData, 0, picData.length,
				myOptions);
	}
	
	public void onDestroy(){
		mDownLoad.onDestroy();
	}
	
	/**
	 * No-op hooks. DynamicRoutePlanning performs no work and returns 1.
	 */
	public void DrawNaviPoint(){
		
	}
	public void DrawGuideInfo(AndroidJni.NvGuideInfo guideInfo){
		
	}
	public int DynamicRoutePlanning(float[] coords0,float[] coords1,float[] coords2,int guideID,int updatezoom,int adjusttype,int isPlayGuide){
		return 1;
	}
	public void NaviOnlineAutoEnd(){
		
	}
	
	/** 开启定时器*/
	public void StartTimer(){
		// The timer is built once. Each call then restarts it with arguments 0 and 20, each tick
		// advances the native animation, and when the timer ends StopTimer(0) runs.
		if (mAnimateTimer == null) {
			UtilTimer.OnTimerListener timerlistener = new UtilTimer.OnTimerListener() {
				@Override
				public void onTimer(int timerID) {
					AndroidJni.MapProcessAnimate();
				}

				@Override
				public void onTimerEnd(int timerID) {
					StopTimer(0);
				}
			};
			mAnimateTimer = new UtilTimer(timerlistener);
		}
		mAnimateTimer.startTimer(0, 20);
	}
	/** 通知缩放动画结束 */
	public void StopTimer(int interval){
		// The listener is notified first, then message 107 carrying interval in arg1 is sent to
		// the shared handler.
		if (mListener != null) {
			mListener.onZoomAnimateEnd(interval);
		}
		Message message = mHandler.obtainMessage();
		message.what = 107;
		message.arg1 = interval; 
		mHandler.sendMessage(message);
	}
	
	/***** 播放语音 ******/
	public int PlayTTSText(int ttsType,String szPara){
		// QUEUE_ADD appends to speech already queued instead of interrupting it. Without an engine
		// the call does nothing and still returns 1.
		if (m_tts != null){  
			m_tts.speak(szPara, TextToSpeech.QUEUE_ADD, null); 
		}
		return 1;
	}
	
	public int PlayWaveData(int size,int wBitsPerSample,int dwSamplesPerSec,int nChannel){
		
		// Any previous track is released, so the branch below always creates a fresh track.
		if(m_AudioTrack!=null){
			m_AudioTrack.release();
			m_AudioTrack = null;
		}

		if(m_AudioTrack == null){
			int encode_way;
			// Only 16 selects 16-bit PCM and any other value gives 8-bit. Likewise only 2 channels
			// gives stereo and anything else gives mono.
			if(wBitsPerSample == 16){
				encode_way = AudioFormat.ENCODING_PCM_16BIT;
			}else{
				encode_way = AudioFormat.ENCODING_PCM_8BIT;
			}

			int channel;
			if(nChannel == 2){
				channel = AudioFormat.CHANNEL_OUT_STEREO;
			}else{
				channel = AudioFormat.CHANNEL_OUT_MONO;
			}

			int nMinBuf = AudioTrack.getMinBufferSize(dwSamplesPerSec, channel, encode_way);
			// The streaming track's buffer is sized to exactly the size bytes about to be written.
			m_AudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, dwSamplesPerSec,channel,encode_way, size,AudioTrack.MODE_STREAM);
		}

		m_AudioTrack.write(m_pBufWaveData, 0, size);
		m_AudioTrack.play();
		m_AudioTrack.stop();
		m_AudioTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener(){
			@Override
			public void onMarkerReached(AudioTrack track) {
			}
			@Override
			public void onPeriodicNotification(AudioTrack track) {
				m_AudioTrack.stop();
			}	
		});
		return 1;
	}
	
	/**
	 * GL屏幕坐标转屏幕坐标
	 */
	public void GLScreen2Screen(int x,int y,int[] screen){
		// Delegates to GLProject, which writes the converted coordinates into the caller's array.
		mGLProject.GLScreen2Screen(x, y, screen);
	}
	
	/**
	 * 屏幕坐标转GL屏幕坐标
	 */
	public void Screen2GLScreen(int x,int y,int[] glScreen){
		mGLProject.Screen2GLScreen(x, y, glScreen);
		
	}
	
	public interface OnmapCallbackNDKListener {
		public void onZoomAnimateEnd(int interval);
	}
}
