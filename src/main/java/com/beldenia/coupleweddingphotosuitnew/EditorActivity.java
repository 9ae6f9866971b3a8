/*
 * Builds a two-photo collage editor: two MultiTouchView widgets each hold a photo picked from the
 * gallery, an ImageView shows a chosen frame, and text views can be added and dragged over the
 * layout. Buttons open the frame picker (StickersView) and the text entry screen (TextWriteAct),
 * save a snapshot of the RelativeLayout and open it in ViewImage, share a snapshot of the
 * FrameLayout, restart the editor and browse saved files. Results from the pickers come back
 * through onActivityResult, keyed by request code. When the network check at creation succeeded,
 * the frame button and back press go through loadInterstialAd. The returned text also goes through
 * it, whatever the network check gave. It holds a blocking dialog, polls for an interstitial ad
 * and then carries out the action recorded in fromClick. The static textT flag decides whether a
 * non-tap touch draws lines or is left to the touched view.
 */
package com.beldenia.coupleweddingphotosuitnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnDragListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the touch listener of both MultiTouchViews in onCreate, so one onTouch
 * serves both photo slots and tells them apart by view id.
 */
public class EditorActivity extends Activity implements OnTouchListener
{

	private static final String TAG = "Touch";
	/**
	 * Created by ImagePaint as a same-size, same-config bitmap, so the line drawing in onTouch
	 * goes onto a copy and not onto the source image.
	 */
	Bitmap alteredBitmap;
	/**
	 * Null until ImagePaint runs; the drawing branch of onTouch draws through it.
	 */
	Canvas canvas = null;
	Paint paint = new Paint();
	/**
	 * The down point is the start of the next segment; each ACTION_MOVE draws from it to the
	 * current point and then moves it there.
	 */
	float downx = 0, downy = 0, upx = 0, upy = 0;
	private String msg = "textDrag";
	RelativeLayout OuterFramell;
	private GestureDetector gestureDetector;

	private int mAlpha = 255;
	private float mFocusX = 0.0F;
	private float mFocusY = 0.0F;
	private Matrix mMatrix = new Matrix();

	private float mRotationDegrees = 0.f;
	private float mScaleFactor = .4f;
	private int mImageWidth;
	private int mImageHeight;

	private ScaleGestureDetector mScaleDetector;
	Button frame,save,textedt,share,viewFiles,delete;
	private static final int IMAGE_CAPTURE = 2;

	private static final int EXIT_APP =17;
	static String[] mycolors = {"SELECT COLOUR", "BLACK", "BLUE", "CYAN", "DARKGRAY", "GRAY", "GREEN", "LIGHTGRAY", "MAGENTA",
			"RED", "WHITE", "YELLOW"};
	String rateing="https://play.google.com/store/search?q=beldenia&hl=en";
	private int url = R.drawable.couplewedding;
	String rating="https://play.google.com/store/apps/details?id=com.beldenia.com.beldenia.coupleweddingphotosuitnew";
	/**
	 * Assigned in onCreate from the layout ids selPhotoone and selPhototwo; the image loaders and
	 * the temp == -1 branches replace their pinch widgets.
	 */
	static MultiTouchView Mview2,Mview1;
	HorizontalScrollView bottombar;
	Button playstore,camera;
	/**
	 * onTouch draws lines only when this is non-null and textT is 1.
	 */
	static Bitmap mImage;
	private File photoFile;
	int height,width;
	/**
	 * Set to 1 by the text button and back to 0 by the frame, save, share, delete and photo-pick
	 * actions.
	 */
	static int textT = 0;
	public TextView textView;
	/**
	 * Polling state for loadInterstialAd: the timer fires every 600 ms and timercount counts the
	 * ticks, so the give-up path can stop after a fixed number of them.
	 */
	Timer timer;
	TimerTask timerTask;
	public int timercount;

	private AdRequest adRequest;
	InterstitialAd mInterstitialAd;
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	// modes
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	private InterstitialAd interstitial;
	private AdView mAdView;
	Dialog dialogmain;
	/**
	 * Holds "frame", "exit", "save" or "text"; onAdClosed and the give-up path in the timer task
	 * read it to decide what happens once the ad dialog goes away.
	 */
	String fromClick = "";
	static ImageView tempImage;
	private static final int IMAGE_PICK1 = 1;
	private static final int IMAGE_PICK2 = 11;
	private static final int EDIT_PICTURE = 3;
	/**
	 * Request code for the StickersView frame picker; its result is read in the FRAME case of
	 * onActivityResult.
	 */
	private static final int FRAME = 3;
	Uri selectedImage;
	static Bitmap image1;
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist = 1f;
	boolean isnetPresent=false;
	private static final float MAX_ZOOM = 1.0f;
	private static final float MIN_ZOOM = 1.0f;

	public static final String BITMAP = "bitmap";
	private RelativeLayout.LayoutParams layoutParams;	
	/**
	 * When -1, the frame, save and photo-tap handlers first reset the pinch widgets to the
	 * transparent drawable. The frame handler and each image load set it back to 0.
	 */
	int temp=0;
	/**
	 * Built while the activity is being created on the main thread, so the Timer thread can post
	 * ad and dialog work back to that thread.
	 */
	final Handler handler = new Handler();

	Uri imageUri;
	Uri mUri;
	static ImageView biImageView;
	FrameLayout TextFrame;
	FrameLayout photoWithFrame;
	static ImageView txtImage;
	String arr[];
	String arrname[];
	private ImageView image01;
	private ImageView image2;
	private ImageView image3;
	private ImageView image4;
	String[] arrayOfString;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.editor);
		// Checked once here; later clicks and back presses use this stored value and do not check
		// the network again.
		isnetPresent = new NetIdentifier(EditorActivity.this).isInterNetExist();
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Used for the ad dialog's size and as the target size when image() works out a sample
		// size.
		width = displayMetrics.widthPixels;
		height = displayMetrics.heightPixels;
		// SingleTapConfirm returns true only from onSingleTapUp, so onTouchEvent reports true only
		// for a completed tap, which onTouch treats as a request to pick a photo.
		gestureDetector = new GestureDetector(this,new SingleTapConfirm());
		biImageView=(ImageView) findViewById(R.id.selPhoto1);
		frame=(Button)findViewById(R.id.button1);
		photoWithFrame=(FrameLayout)findViewById(R.id.photoWithFrame);
		OuterFramell = (RelativeLayout)findViewById(R.id.home1);
		bottombar=(HorizontalScrollView)findViewById(R.id.bottomline);

		Display display = getWindowManager().getDefaultDisplay();
		mFocusX = display.getWidth() / 2.0F;
		mFocusY = display.getHeight() / 2.0F;

		Mview1=(MultiTouchView)findViewById(R.id.selPhotoone);
		Mview2=(MultiTouchView)findViewById(R.id.selPhototwo);

		Mview1.setOnTouchListener(this);
		// Both slots start with the launcher icon as a placeholder until a photo is picked.
		Mview1.setPinchWidget(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		Mview1.setVisibility(View.VISIBLE);
		Mview2.setOnTouchListener(this);
		Mview2.setPinchWidget(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
		Mview2.setVisibility(View.VISIBLE);
		bottombar.setVisibility(View.VISIBLE);
		// Click For Frames Option
		frame.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				textT = 0;
				// Decodes the packaged transparent drawable through an android.resource URI at a
				// quarter of its size. Any exception is swallowed, so the widgets then keep
				// whatever image they had.
				if(temp==-1){
					try {
						String pack=getPackageName();
						Log.d("Package", pack);
						Uri truri=Uri.parse("android.resource://"+pack+"/drawable/transparent");
						Log.d("PackageURI", truri.toString());
						InputStream inputStream = getContentResolver().openInputStream(truri);
						BitmapFactory.Options op=new BitmapFactory.Options();
						op.inDither=false;
						op.inSampleSize = 4;
						Bitmap	transparent=BitmapFactory.decodeStream(inputStream,null,op);
						Mview1.setPinchWidget(transparent);
						Mview2.setPinchWidget(transparent);
					} catch (Exception e) {
					}
				}
				Mview1.setVisibility(View.VISIBLE);
				Mview2.setVisibility(View.VISIBLE);
				temp=0;
				// On the ad path the frame picker is started later, by onAdClosed or by the
				// give-up path of the timer task, both with request code FRAME.
				if (isnetPresent) {
					fromClick = "frame";
					loadInterstialAd();
				} else {
					Intent frameIntent = new Intent(EditorActivity.this, StickersView.class);
					// StickersView is started with request code FRAME, so its result is handled by
					// the FRAME case in onActivityResult.
					startActivityForResult(frameIntent, FRAME);
				}
			}
		});
		// Click For Text Option
		textedt=(Button)findViewById(R.id.button4);
		textedt.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				// The flag is set before TextWriteAct starts; the result arrives with result code
				// 102 and is handled in case 102 of onActivityResult.
				textT = 1;
				Intent i = new Intent(EditorActivity.this, TextWriteAct.class);
				startActivityForResult(i, 102);
			}
		});

		// For Save Option 
		save=(Button)findViewById(R.id.button5);
		save.setOnClickListener(new OnClickListener()
		{
			public void onClick(View arg0)
			{
				textT = 0;
				// The bottom bar is hidden while the snapshot is taken; the mkdirs failure return
				// and the finally block both show it again.
				bottombar.setVisibility(View.INVISIBLE);
				if(temp==-1){
					try {
						String pack=getPackageName();
						Log.d("Package", pack);
						Uri truri=Uri.parse("android.resource://"+pack+"/drawable/transparent");
						Log.d("PackageURI", truri.toString());
						InputStream inputStream = getContentResolver().openInputStream(truri);
						BitmapFactory.Options op=new BitmapFactory.Options();
						op.inDither=false;
						op.inSampleSize = 4;
						Bitmap	transparent=BitmapFactory.decodeStream(inputStream,null,op);
						Mview1.setPinchWidget(transparent);
						Mview2.setPinchWidget(transparent);
					} catch (Exception e) {
					}
				}
				Mview1.setVisibility(View.VISIBLE);
				Mview2.setVisibility(View.VISIBLE);
				// Turning the drawing cache off and on again throws away any older cached bitmap,
				// so getDrawingCache renders the current layout. createBitmap copies it because
				// the cache is released in the finally block.
				OuterFramell.setDrawingCacheEnabled(false);
				OuterFramell.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(OuterFramell.getDrawingCache());
				// The folder is named after the app_name string, under the external storage root;
				// if it cannot be created the save stops with a toast.
				File saveDir = new File(Environment.getExternalStorageDirectory(),"/"+getResources().getString(R.string.app_name));
				if (!saveDir.exists())
				{
					if (!saveDir.mkdirs())
					{
						Log.d("", "Can't create directory to save image.");
						Toast.makeText(getApplicationContext(),"Can't create directory to save image.",Toast.LENGTH_SHORT).show();
						bottombar.setVisibility(View.VISIBLE);
						return;
					}
				}
				// Produces names like PhotoFrame<millis>.png, so saves made in different
				// milliseconds do not overwrite each other.
				String date = "PhotoFrame" +System.currentTimeMillis();
				String photo = date + ".png";
				String filename = saveDir.getPath() +File.separator +  photo;

				File imagePath = new File(filename);
				try {
					FileOutputStream fos = new FileOutputStream(imagePath);
					// PNG is lossless, so Bitmap.compress ignores the quality value of 10 for this
					// format.
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
					fos.flush();
					fos.close();
					OuterFramell.invalidate();

					Toast.makeText(getApplicationContext(),getString(R.string.imagesaved), Toast.LENGTH_SHORT).show();
					// Stored in fields so the "save" branch of onAdClosed can open ViewImage with
					// the same path and name.
					arr= new String[] { filename };
					arrname = new String[] { imagePath.getName() };
					Intent i = new Intent(EditorActivity.this, ViewImage.class);
					i.putExtra("filepath", arr);
					i.putExtra("filename", arrname);
					i.putExtra("position", 0);
					startActivity(i);

				} catch (Exception e)
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"Can't save image.",Toast.LENGTH_SHORT).show();
				}
				finally 
				{
					OuterFramell.setDrawingCacheEnabled(false);
					bottombar.setVisibility(View.VISIBLE);
				}
			}
		});

		// For share Option	
		share=(Button)findViewById(R.id.button6);
		share.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v)
			{

				textT = 0;
				Mview1.setVisibility(View.VISIBLE);
				Mview2.setVisibility(View.VISIBLE);
				// Snapshots photoWithFrame, not OuterFramell as save does, so the shared image
				// covers only that FrameLayout.
				photoWithFrame.setDrawingCacheEnabled(false);
				photoWithFrame.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(photoWithFrame.getDrawingCache());
				// Shared files go to a DCIM subfolder with a fixed name, named
				// <prefix><millis>.png.
				File saveDir = new File(
						Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
						"/FlowerDualPhotoFrames");
				if (!saveDir.exists()) {
					if (!saveDir.mkdirs()) {
						Log.d("", "Can't create directory to save image.");
						Toast.makeText(getApplicationContext(),
								"Can't create directory to save image.",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// get the current time in milliseconds
				long timeStamp = System.currentTimeMillis();
				// concat the date and .png extension
				String photo = "FlowerDualPhotoFrames" + timeStamp + ".png";
				// create the path from a folder location on the SD card
				// along with the filename
				String imagePath = saveDir.getPath() + File.separator + photo; 
				File imageName = new File(imagePath);
				// A file with the same name is removed first, so the new snapshot replaces it.
				if (imageName.exists())
				{
					imageName.delete();
				}
				try 
				{
					FileOutputStream fos = new FileOutputStream(imageName);
					// copy the contents of the current view to the FileOutputStream
					bitmap.compress(Bitmap.CompressFormat.PNG, 10, fos);
					// do cleanup of the resources
					fos.flush();
					fos.close();
					photoWithFrame.invalidate();

					// The chooser receives a file URI to the PNG just written, with a generic
					// image MIME type.
					Uri photoUri = Uri.fromFile(imageName);
					Intent shareintent = new Intent(Intent.ACTION_SEND);
					shareintent.setType("image/*");
					shareintent.putExtra(Intent.EXTRA_STREAM, photoUri);
					startActivity(Intent.createChooser(shareintent,getString(R.string.share)));
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),"Can't share image.",Toast.LENGTH_SHORT).show();
				}
				finally
				{
					photoWithFrame.setDrawingCacheEnabled(false);
				}
			}
		});

		// Start Over (Delete) Option	
		delete=(Button)findViewById(R.id.button7);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					textT = 0;
					// Restarts with a fresh instance and finishes this one, which drops every
					// photo, frame and text on screen; textT is reset because it is static and
					// would carry over.
					startActivity(new Intent(EditorActivity.this,EditorActivity.class));
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// For View Option
		viewFiles=(Button)findViewById(R.id.button8);
		viewFiles.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
				startActivity(new Intent(EditorActivity.this, ViewFilesAct.class));
			}
		});


		// Banner ad; its lifecycle is forwarded in onPause, onResume and onDestroy.
		mAdView = (AdView) findViewById(R.id.adView);
		adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		// INTERSTIAL ADS LAYOUT
		mInterstitialAd = new InterstitialAd(EditorActivity.this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));

		// mInterstitialAd is reloaded each time it closes. loadInterstialAd builds and loads a
		// separate InterstitialAd in the interstitial field.
		mInterstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});

		requestNewInterstitial();

	}

	/**
	 * Shows a non-cancelable full-screen transparent dialog and starts a Timer whose first tick
	 * runs at once and then every 600 ms. It then loads a new interstitial. Each tick shows the ad
	 * once it has loaded, and onAdClosed then acts on fromClick and dismisses the dialog. If no ad
	 * appears, the give-up path in the timer task dismisses the dialog after 15 ticks.
	 */
	public void loadInterstialAd() {
		dialogmain = new Dialog(EditorActivity.this);
		dialogmain.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogmain.setContentView(R.layout.ads_dialog_layout);
		dialogmain.setCancelable(false);
		dialogmain.show();
		// Applied after show() so the dialog window takes the screen size captured in onCreate.
		dialogmain.getWindow().setLayout(width, height);
		dialogmain.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		timer = new Timer();
		timercount = 0;
		initializeTimerTask();
		timer.schedule(timerTask, 0, 600);
		interstitial = new InterstitialAd(EditorActivity.this);
		adRequest = new AdRequest.Builder().build();
		interstitial.setAdUnitId(getResources().getString(R.string.full_ad_unit_id));
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// "text" matches none of these branches, so closing the ad after adding text only
				// dismisses the dialog.
				if (fromClick.equalsIgnoreCase("save")) {
					Intent i = new Intent(EditorActivity.this, ViewImage.class);
					i.putExtra("filepath", arr);
					i.putExtra("filename", arrname);
					i.putExtra("position", 0);
					startActivity(i);
				} else if (fromClick.equalsIgnoreCase("frame")) {
					Intent frameIntent = new Intent(EditorActivity.this, StickersView.class);
					startActivityForResult(frameIntent, FRAME);
				} else if (fromClick.equalsIgnoreCase("exit")) {
					finish();
				}
				dialogmain.dismiss();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
			}
		});
	}

	/**
	 * Timer runs its tasks on a background thread; handler.post moves each tick onto the main
	 * thread, where the ad, the dialog and the activity are touched.
	 */
	public void initializeTimerTask() {

		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						timercount++;
						// Once the ad is shown the timer is cancelled and nulled, so show() is not
						// called on later ticks. The dialog stays up until onAdClosed dismisses
						// it.
						if (interstitial.isLoaded()) {
							interstitial.show();
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
						}
						// Give-up path: the dialog is dismissed, "exit" goes on to finish and "frame"
						// opens the frames, as on the onAdClosed path.
						if (timercount > 14) {
							// Reached on the 15th tick: the first runs at 0 ms, so with a 600 ms
							// period this is 14 × 600 = 8400 ms after scheduling.
							if (timer != null) {
								timer.cancel();
							}
							timer = null;
							dialogmain.dismiss();
							if (fromClick.equalsIgnoreCase("exit")) {
								finish();
							} else if (fromClick.equalsIgnoreCase("frame")) {
								startActivityForResult(new Intent(EditorActivity.this, StickersView.class), FRAME);
							}

						}
					}
				});
			}
		};

	}

	/**
	 * Called at creation and from the onAdClosed listener of mInterstitialAd, so a fresh ad is
	 * requested after each close.
	 */
	private void requestNewInterstitial()
	{
		AdRequest adRequest = new AdRequest.Builder()
		.build();

		mInterstitialAd.loadAd(adRequest);
	}
	@Override
	public void onPause() {
		if (mAdView != null) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	@Override
	public void onDestroy()
	{
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Copies bm into a new bitmap of the same size and config, shows the copy as the frame view's
	 * background and keeps its canvas. The green paint with stroke width 5 set here is the one
	 * onTouch draws lines with.
	 */
	protected void ImagePaint(Bitmap bm)
	{
		if (bm != null)
		{
			alteredBitmap= Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),bm.getConfig());
			canvas = new Canvas(alteredBitmap);
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(5);
			matrix = new Matrix();
			canvas.drawBitmap(bm, matrix, paint);
			BitmapDrawable ob= new BitmapDrawable(alteredBitmap);
			biImageView.setBackgroundDrawable(ob);
		}

	}

	// ===================  Touch Listener====================
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// A completed tap on either photo slot opens the gallery picker, and returning true
		// consumes the tap.
		if (gestureDetector.onTouchEvent(event))
		{
			// Mview1 maps to IMAGE_PICK1; any other view that uses this listener, which onCreate
			// sets only on Mview2, maps to IMAGE_PICK2.
			if (v.getId() == R.id.selPhotoone)
			{
				textT = 0;
				if(temp==-1){
					try {
						String pack=getPackageName();
						Log.d("Package", pack);
						Uri truri=Uri.parse("android.resource://"+pack+"/drawable/transparent");
						Log.d("PackageURI", truri.toString());
						InputStream inputStream = getContentResolver().openInputStream(truri);
						BitmapFactory.Options op=new BitmapFactory.Options();
						op.inDither=false;
						op.inSampleSize = 4;
						Bitmap	transparent=BitmapFactory.decodeStream(inputStream,null,op);
						Mview1.setPinchWidget(transparent);
						Mview2.setPinchWidget(transparent);
					} catch (Exception e) {
					}
				}
				@SuppressWarnings("deprecation")
				Intent	photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, IMAGE_PICK1);
			}
			else 
			{
				textT = 0;
				if(temp==-1){
					try {
						String pack=getPackageName();
						Log.d("Package", pack);
						Uri truri=Uri.parse("android.resource://"+pack+"/drawable/transparent");
						Log.d("PackageURI", truri.toString());
						InputStream inputStream = getContentResolver().openInputStream(truri);
						BitmapFactory.Options op=new BitmapFactory.Options();
						op.inDither=false;
						op.inSampleSize = 4;
						Bitmap	transparent=BitmapFactory.decodeStream(inputStream,null,op);
						// This branch resets only the second slot's widget, unlike the first
						// branch, which resets both.
						Mview2.setPinchWidget(transparent);
						
					} catch (Exception e) {
					}
				}
				@SuppressWarnings("deprecation")
				Intent	photoPickerIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, IMAGE_PICK2);

			}
			return true;
		}
		else if(mImage != null && textT == 1)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				downx = event.getX();
				downy = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				upx = event.getX();
				upy = event.getY();
				// Example: down at (10,10) and a move to (15,12) draws (10,10)-(15,12); the next
				// move then starts at (15,12), so the segments join into one stroke.
				canvas.drawLine(downx, downy, upx, upy, paint);
				Mview1.invalidate();
				Mview2.invalidate();
				downx = upx;
				downy = upy;

				break;
			case MotionEvent.ACTION_UP:
				upx = event.getX();
				upy = event.getY();

				canvas.drawLine(downx, downy, upx, upy, paint);
				Mview1.invalidate();
				Mview2.invalidate();
				break;
			default:
				break;

			}
			return true;
		}
		// Returning false lets the MultiTouchView's own onTouchEvent handle the event, so pinch
		// and drag still work when neither branch applies.
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// With a network the app closes only after the ad is closed or the timer gives up; both
		// paths call finish for "exit".
		if (isnetPresent) 
		{
			fromClick = "exit";
			loadInterstialAd();
		}
		else
		{
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Image results are read only on RESULT_OK. FRAME reads any non-null data whatever the
		// result code, and case 102 expects result code 102 and not RESULT_OK.
		switch (requestCode)
		{
		case IMAGE_PICK1:
			if (resultCode == RESULT_OK)
			{
				try {
					image(resultCode, data,1);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			break;	
		case IMAGE_PICK2:
			if (resultCode == RESULT_OK)
			{
				try {
					image(resultCode, data,2);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			break;				
		case IMAGE_CAPTURE:
			if (resultCode == RESULT_OK)
			{
				try
				{
					imageFromCamera(resultCode, data);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// camera import failed; fall back to loading the result as a picked image
					try {
						image(resultCode, data,1);
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
			break;

		case FRAME:
			if (data != null) 
			{
				// The frame arrives as a drawable resource id in the "FRAME" extra; frm1 is used
				// when the extra is missing.
				Bitmap bm = BitmapFactory.decodeResource(this.getResources(), data.getIntExtra("FRAME", R.drawable.frm1));		
				biImageView.setImageBitmap(bm);
			}
			break;

		case EXIT_APP:
			if (data != null)
			{
				String text = data.getStringExtra("result");
				Log.d("result", text);
				// matches treats "ok" as a whole-string pattern, so only the exact text "ok"
				// finishes the activity.
				if (text.matches("ok"))
				{
					finish();
				}
			}
			break;
		case 102:
			if (resultCode==102) {
				if (data != null) {
					String text = data.getStringExtra("text");
					String textcolor = data.getStringExtra("textcolor");
					String textfont = data.getStringExtra("textfont");
					// Text size defaults to 16 when the extra is missing; the color and font
					// strings go straight to addText.
					int textsize = data.getIntExtra("textsize", 16);
					addText(text, textcolor, textfont, textsize);
				}
				fromClick = "text";
				// This runs whatever the network check found, and with fromClick set to "text" the
				// dialog is simply dismissed once the ad closes or the timer gives up.
				loadInterstialAd();

			}
			break;

		}
	}

	/**
	 * viewIndex 1 loads into Mview1; any other value loads into Mview2. The file path comes from
	 * the first row of the DATA column and is decoded scaled down to about the screen's size; a
	 * file that does not decode leaves the view as it was.
	 */
	private void image(int resultCode, Intent data,int viewIndex) throws IOException {
		if(viewIndex==1){
			// The camera bitmap from an earlier capture is dropped before a gallery photo is
			// loaded.
			image1 = null;
			Uri selectedImage =data.getData();
			Mview1.setVisibility(View.VISIBLE);
			Log.d("Url", selectedImage.toString());
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String photoPath = cursor.getString(columnIndex);
			cursor.close();
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inDither=false;
			op.inJustDecodeBounds=true;
			// With inJustDecodeBounds set, this pass fills outWidth and outHeight without
			// allocating pixels.
			BitmapFactory.decodeFile(photoPath,op);
			// Example: a 4000×3000 photo on a 1080×1920 screen gives max(4000/1080, 3000/1920) =
			// max(3, 1) = 3; the decoder rounds this down to a power of two, so it decodes at
			// 2000×1500.
			op.inSampleSize=Math.max(1,Math.max(op.outWidth/width,op.outHeight/height));
			op.inJustDecodeBounds=false;
			Bitmap bitmapImg=BitmapFactory.decodeFile(photoPath,op);
			if (bitmapImg != null) {
				Mview1.setPinchWidget(bitmapImg);
			}
			// A successful pick clears the -1 state, so later taps no longer reset the widgets to
			// the transparent drawable.
			temp=0;
		}else{
			image1 = null;
			Uri selectedImage =data.getData();
			Mview2.setVisibility(View.VISIBLE);
			Log.d("Url", selectedImage.toString());
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			// Move to first row
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String photoPath = cursor.getString(columnIndex);
			cursor.close();
			BitmapFactory.Options op=new BitmapFactory.Options();
			op.inDither=false;
			op.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(photoPath,op);
			op.inSampleSize=Math.max(1,Math.max(op.outWidth/width,op.outHeight/height));
			op.inJustDecodeBounds=false;
			Bitmap bitmapImg=BitmapFactory.decodeFile(photoPath,op);
			if (bitmapImg != null) {
				Mview2.setPinchWidget(bitmapImg);
			}
			temp=0;
		}


	}

	/**
	 * Reads imageUri as a quarter-size bitmap into image1, then looks up the DATA path of
	 * imageUri, or of the "data" extra when imageUri is null or empty, and loads that file into
	 * Mview1. A FileNotFoundException is logged here and leaves temp unchanged; other IOExceptions
	 * reach the caller's fallback.
	 */
	private void imageFromCamera(int resultCode, Intent intent)	throws IOException 
	{
		image1 = null;
		Mview1.setVisibility(View.VISIBLE);
		ContentResolver cr = getContentResolver();
		try {
			InputStream inputStream = cr.openInputStream(imageUri);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			image1 = BitmapFactory.decodeStream(inputStream,null,options);
			if (imageUri==null ||  imageUri.toString()=="") {
				imageUri = (Uri)intent.getExtras().get("data");
				Log.d("Url", imageUri.toString());
				String [] filePathColumn = {MediaStore.Images.Media.DATA};

				// Get the cursor
				Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String photoPath = cursor.getString(columnIndex);
				BitmapFactory.Options op=new BitmapFactory.Options();
				op.inDither=false;
				// Decoded with no sample size, so the file is loaded at full resolution.
				Bitmap	bitmapImg=BitmapFactory.decodeFile(photoPath,op);
				Mview1.setPinchWidget(bitmapImg);
			}else{
				Log.d("Url", imageUri.toString());
				String [] filePathColumn = {MediaStore.Images.Media.DATA};

				// Get the cursor
				Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);

				// Move to first row
				cursor.moveToFirst();

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String photoPath = cursor.getString(columnIndex);
				BitmapFactory.Options op=new BitmapFactory.Options();
				op.inDither=false;
				Bitmap	bitmapImg=BitmapFactory.decodeFile(photoPath,op);
				Mview1.setPinchWidget(bitmapImg);
			}
			temp=0;

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The second setMessage replaces the first, so the dialog shows only msg; the OK button just
	 * closes it.
	 */
	public  static void displayAlert(Context context, String msg)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		alert.setMessage(context.getString(R.string.app_name));
		alert.setMessage(msg);
		alert.setPositiveButton(context.getString(R.string.btn_ok),new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		alert.show();
	}

	/**
	 * Uses the activity-managed managedQuery and reads the DATA column of the first row;
	 * getColumnIndexOrThrow throws if the column is absent.
	 */
	public String getPath(Uri uri) 
	{
		String[] projection = { MediaStore.MediaColumns.DATA};
		@SuppressWarnings("deprecation")
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	// Get Orientation
	public static int getOrientation(Context context, String imagePath)
	{
		int rotate = 0;
		try 
		{
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation)
			{
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
			Log.v("", "Exif orientation: " + orientation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotate;
	}

	// Add Text
	public void addText(String text, String textcolor, String textfont, int textsize) 
	{
		textView = new TextView(this);
		textView.setText(text);
		textView.setTag(text);
		// Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color such as "red"; other
		// strings throw IllegalArgumentException.
		textView.setTextColor(Color.parseColor(textcolor));
		textView.setTextSize(textsize);
		// The font name is taken as an asset file name with ".ttf" added, e.g. "arial" loads
		// assets/arial.ttf.
		Typeface face = Typeface.createFromAsset(getAssets(), textfont+".ttf");
		textView.setTypeface(face);
		// Added to OuterFramell, the layout the save button snapshots, so the text appears in
		// saved images.
		OuterFramell.addView(textView);			    	
		textView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// The tag holds the text, so a long press starts a drag that carries the text as a
				// plain-text clip.
				ClipData.Item item = new ClipData.Item((CharSequence) view.getTag());
				String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};

				ClipData dragData = new ClipData((CharSequence) view.getTag(), mimeTypes, item);
				View.DragShadowBuilder myShadow = new View.DragShadowBuilder(textView);

				view.startDrag(dragData,  // ClipData
						myShadow,  // View.DragShadowBuilder
						null,      // Object myLocalState
						0      // flags
						);
				return true;
			}
		});

		textView.setOnDragListener(new OnDragListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onDrag(View v, DragEvent event) {
				// The cast holds because addText adds each TextView to the RelativeLayout
				// OuterFramell.
				layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
				switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:

					Log.d(msg, "Action is DragEvent.ACTION_DRAG_STARTED");

					break;
				case DragEvent.ACTION_DRAG_ENTERED:

					Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENTERED");

					int x_cord = (int) event.getX();
					int y_cord = (int) event.getY();
					break;

				case DragEvent.ACTION_DRAG_EXITED :

					Log.d(msg, "Action is DragEvent.ACTION_DRAG_EXITED");
					x_cord = (int) event.getX();
					y_cord = (int) event.getY();
					// Centres the view on the event point, e.g. width 200 and x_cord 150 give
					// setX(150 - 100) = 50.
					v.setX(x_cord - v.getWidth()/2);
					v.setY(y_cord - v.getHeight()/2);

					break;

				case DragEvent.ACTION_DRAG_LOCATION:	  

					Log.d(msg, "Action is DragEvent.ACTION_DRAG_LOCATION");

					x_cord = (int) event.getX();
					y_cord = (int) event.getY();

					break;

				case DragEvent.ACTION_DRAG_ENDED:	  

					Log.d(msg, "Action is DragEvent.ACTION_DRAG_ENDED");

					break;

				case DragEvent.ACTION_DROP:	  

					Log.d(msg, "ACTION_DROP event");

					break;

				default: 
					break;        	
				}        	
				// Returning true, including for ACTION_DRAG_STARTED, keeps the view receiving the
				// rest of the drag events.
				return true;
			}
		});

	}

	/**
	 * All other callbacks keep the SimpleOnGestureListener default of false, so only a tap counts
	 * as handled.
	 */
	private class SingleTapConfirm extends SimpleOnGestureListener 
	{

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			return true;
		}
	}
}
