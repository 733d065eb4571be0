package com.zenvoro.kandoui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Transformation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorralio.darwincat.R;
import com.zenvoro.kando.KandoJava;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.regex.Pattern;

public class KandoUI implements KandoJava.UICallbacks, KandoUIJNI.UIController
{
	final private String LOG_TAG = "KandoUI";

	// Interface to Kando
	private KandoJava m_kandoJava = null;

	// Interface to KandoUIJNI
	private KandoUIJNI m_kandoUIJNI = null;

	// Subclass related data	
	private Activity m_activity = null;
	/**
	 * The dialog currently up. UISTATE_INVALID means none.
	 */
	private int m_state = UISTATE_INVALID;
	private int m_pollingRate = DEFAULT_POLLING_RATE;
	// Runs TickUI's requeued polls and the deferred finalizes on the creating (UI) thread
	private final Handler m_handler = new Handler();

	// UI Dialog
	private Dialog m_UIDialog = null;
	/**
	 * 0 means nothing is pending. FinalizeEvent resets it after every answered event.
	 */
	private int m_container = 0;		// Container to be used for return values
	private int m_uiFlags = 0;
	private int m_dispatcherFlags = 0;
	private LinearLayout m_mainLayout = null;

	// Graphical elements
	private BitmapDrawable m_my2kDrawable = null;
	private DisplayMetrics m_displayMetrics = null;
	private int m_statusDialogWidth = 240;
	private int m_paddingLayout = 14;
	private int m_paddingBody = 12;
	private int m_paddingFooter = 14;
	private float m_fontSizeHeader = 20.0f;
	private float m_fontSizeBody = 16.0f;
	private float m_fontSizeButton = 16.0f;
	private float m_fontSizeEdit = 18.0f;

	/**
	 * Milliseconds between TickUI polls, about ten a second.
	 */
	private static final int DEFAULT_POLLING_RATE = 100;

	// Defines for m_state
	private static final int UISTATE_INVALID = -1;
	private static final int UISTATE_MENU = 0;
	private static final int UISTATE_LOGON = 1;
	private static final int UISTATE_PLATFORMINFO = 2;
	private static final int UISTATE_AGEGATE = 3;
	private static final int UISTATE_CREATE = 4;
	private static final int UISTATE_TOS = 5;
	private static final int UISTATE_ACCESSCONTROL = 6;
	private static final int UISTATE_STATUS = 7;
	private static final int UISTATE_LOGGEDOFF = 8;
	/**
	 * This lies outside the states handled by CancelCurrentUI, so cancelling in this state only
	 * clears the fields.
	 */
	private static final int UISTATE_BUSYDIALOG = 99;

	// Creation of type without a DebugCallback
	public KandoUI(Activity activity, int uiFlags, int dispatcherFlags)
	{
		// Pass to KandoJava
		m_kandoJava = new KandoJava(activity, null, this);
		
		// Now initialize the object
		Initialize(activity, uiFlags, dispatcherFlags);
	}

	// Creation of type with a DebugCallback
	public KandoUI(Activity activity, KandoJava.DebugCallback debugCallback, int uiFlags, int dispatcherFlags)
	{
		// Pass to KandoJava
		m_kandoJava = new KandoJava(activity, debugCallback, this);
		
		// Now initialize the object
		Initialize(activity, uiFlags, dispatcherFlags);
	}

	// Return true if we have a Kindle Fire HD 8.9 on our hands, otherwise false
	private boolean isKindleFireHD89()
	{
		// Exact, case-sensitive matches on manufacturer and model.
		return ((Build.MANUFACTURER.equals("Amazon")) && ((Build.MODEL.equals("KFJWA")) || (Build.MODEL.equals("KFJWI"))));
	}
	
	private boolean isKindleHackNecessary()
	{
		// First double-check the Kindle model
		boolean kindleHackNecessary = isKindleFireHD89();
		
		// Then check the Theme - HACK!
		if (kindleHackNecessary)
		{
			// A lookup failure leaves 0, which is never a valid resource ID, so the check below
			// turns the hack off.
			int theme = 0;
			try  
			{ 
			 	// Get the theme that has been set for this app
			 	String packageName = m_activity.getClass().getPackage().getName();
               	PackageManager packageManager  = m_activity.getPackageManager();
               	PackageInfo packageInfo = packageManager.getPackageInfo(packageName,PackageManager.GET_META_DATA);
               	theme = packageInfo.applicationInfo.theme;
            } 
			catch (Exception e) { }
			
			// Check the theme
			if (theme != R.string.common_google_play_services_install_text_phone)
			{
				kindleHackNecessary = false;
 			}
			Log.d(LOG_TAG, "Detected Theme: " + theme + ", kindleHackNecessary=" + kindleHackNecessary);
 		}
 		return kindleHackNecessary;
	}
	
	/**
	 * Called by both constructors after m_kandoJava exists. It builds the dialog but does not show
	 * it.
	 */
	public void Initialize(Activity activity, int uiFlags, int dispatcherFlags)
	{
		int width = 199;
		int height = 96;
		// Read through the class loader as a class-path resource, not from the assets folder.
		String assetName = "com/zenvoro/kandoui/my2k.png";

		Log.d(LOG_TAG, "[Initialize] KandoUI (Activity class='" + activity.getClass().getName() + "', uiFlags=" + uiFlags + ", dispatcherFlags=" + dispatcherFlags + ")");

		// Set up the JNI layer
		m_kandoUIJNI = new KandoUIJNI(this);

		// Set various data
		m_activity = activity;
		m_uiFlags = uiFlags;
		// DISPATCHER_EVENT_MODE (0x1000) is ORed in, so it is set whatever the caller passes. The
		// caller's other bits are kept unchanged.
		m_dispatcherFlags = dispatcherFlags | KandoJava.DISPATCHER_EVENT_MODE;	// Always add the event mode dispatcher flag
	
		// Set the screen orientation to landscape, if desired
		if (KandoUIJNI.UIFLAGS_LOCKED_LANDSCAPE == (m_uiFlags & KandoUIJNI.UIFLAGS_LOCKED_LANDSCAPE))
		{
			// UIFLAGS_LOCKED_LANDSCAPE (4) in uiFlags requests landscape. Other bits are not read here.
			m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Set the polling rate
		setPollingRate(DEFAULT_POLLING_RATE);

		// Read display information and pick the effective size of the title bitmap
		m_displayMetrics = new DisplayMetrics();
		// Metrics are in pixels. Every padding, width and threshold in this class (480, 600) is in
		// raw pixels, while font sizes go through setTextSize in scaled pixels.
		WindowManager wm = (WindowManager) m_activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(m_displayMetrics);

		switch (m_displayMetrics.densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW:	// 120
		  		// Set the new effective size
		  		width = 66;
		  		height = 32;
		  		break;
		  	case DisplayMetrics.DENSITY_MEDIUM:	// 160
		  		// Set the new effective size
		  		width = 100;
		  		height = 48;
		  		break;
		  	case DisplayMetrics.DENSITY_TV:		// 213
		  		// Set the new effective size
		  		width = 166;
		  		height = 80;
		  		break;
			case DisplayMetrics.DENSITY_HIGH:	// 240
		  		// Set the new effective size
		  		width = 133;
		  		height = 64;
		  		break;
			case DisplayMetrics.DENSITY_XHIGH:	// 320
		  		// Set the new effective size
		  		width = 166;
		  		height = 80;
		  		break;
		  	case DisplayMetrics.DENSITY_XXHIGH:	// 480
		  		// Set the new effective size
		  		width = 199;
		  		height = 96;
		  		break;
		  	default:
		  		// Unlisted densities are stored as medium, so the padding and date picker branches
		  		// below treat them as medium, while the logo takes the smallest 66 x 32 size.
		  		m_displayMetrics.densityDpi = DisplayMetrics.DENSITY_MEDIUM;	// Reset the density
		 		width = 66;
		  		height = 32;
		  		break;
		}

		// Smaller elements for low density displays
		if (DisplayMetrics.DENSITY_LOW == m_displayMetrics.densityDpi)
		{
	  		m_paddingLayout = 11;
	  		m_paddingBody = 6;
	  		m_paddingFooter = 6;
	  		m_fontSizeHeader = 18.0f;
	  		m_fontSizeBody = 14.0f; 
	  		m_fontSizeButton = 14.0f;
	  		m_fontSizeEdit = 16.0f;
		}
		// Larger padding for larger displays
		else if (Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels) > 480)
		{
	  		// This applies only when the smaller screen side exceeds 480 px. Low density keeps its
	  		// own values, since that branch is tested first.
	  		m_paddingLayout = 20;
	  		m_paddingBody = 16;
	  		m_paddingFooter = 20;
		}

		// Status dialog width is 3/4 of the smallest screen dimension, at most 480
		m_statusDialogWidth = (Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels))*3/4;
		// A 720 x 1280 screen gives 540, capped to 480. A 320 x 480 screen gives 240.
		m_statusDialogWidth = Math.min(480, m_statusDialogWidth);

		// Load the my2k.png file
		try  
	    {
	    	InputStream is = KandoUI.class.getClassLoader().getResourceAsStream(assetName);
	    	// When the PNG is not on the class path, the drawable stays null, and headers and the
	    	// busy logo then receive a null drawable.
	    	if (is != null)
	    	{
	    		// Original size of the bitmap
	    		int inWidth = 199;
	    		int inHeight = 96;

	        	BitmapFactory.Options options = new BitmapFactory.Options();
	        	
	    		// Get a reusable stream
	        	is.close();
	        	is = KandoUI.class.getClassLoader().getResourceAsStream(assetName);
	    		
	    		// Decode with inSampleSize (returns isolated and scaled bitmap, or null)
			    options.inSampleSize = Math.max(inWidth/width, inHeight/height);
			    // inSampleSize is the integer max of the two ratios. Medium gives max(199/100,
			    // 96/48) = max(1, 2) = 2, high gives max(1, 1) = 1, and low gives max(3, 3) = 3.
			    // The decoder rounds down to a power of two, so 3 decodes at half size, and the
			    // matrix below scales the rest of the way.
			    Bitmap roughBitmap = BitmapFactory.decodeStream(is, null, options);
			    is.close();
		
			    // Now scale it so that it fits inside the width, height rectangle we 
			    //  just picked
	    		Matrix m = new Matrix();
	    		RectF inRect = new RectF(0, 0, roughBitmap.getWidth(), roughBitmap.getHeight());
	    		RectF outRect = new RectF(0, 0, width, height);
	    		// CENTER keeps the aspect ratio, so X and Y scale are equal and the result fits
	    		// inside width x height. At 240 dpi, 199 x 96 into 133 x 64 gives a scale of about
	    		// 0.667 (the smaller of 133/199 and 64/96), so roughly 132 x 64.
	    		m.setRectToRect(inRect, outRect, Matrix.ScaleToFit.CENTER);
	
			    // Create the new bitmap with the desired size and from the rough bitmap we 
			    //  already loaded
	    		float[]values = new float[9];
	    		m.getValues(values);
			    // values[0] and values[4] are the matrix X and Y scale. The int casts truncate, so
			    // the result can come out a pixel under the target.
			    Bitmap resizedBitmap = Bitmap.createScaledBitmap(roughBitmap,(int)(roughBitmap.getWidth()*values[0]),(int)(roughBitmap.getHeight() * values[4]), true);
			    	
			    // Convert to drawable
			    m_my2kDrawable = new BitmapDrawable(m_activity.getResources(), resizedBitmap);
			    m_my2kDrawable.setAntiAlias(true);
			    Log.d(LOG_TAG, "Loaded bitmap '" + assetName + "' and scaled to " + m_my2kDrawable.getBitmap().getWidth() + " x " + m_my2kDrawable.getBitmap().getHeight() + "...");
	    	}
	    } 
	    catch (IOException ioe) 
	    { 
	    	Log.d(LOG_TAG, "I/O Exception loading the bitmap " + assetName);
	    }
	    
	    // Create our base dialog
		m_UIDialog = new Dialog(m_activity);
		// This must precede setContentView, because a window feature can only be requested before
		// content is set.
		m_UIDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Outside touches do not close the dialog. Back still cancels it, and the listener below
		// turns that into the current state's cancel result, so the pending event is answered.
		m_UIDialog.setCanceledOnTouchOutside(false);
		m_UIDialog.setCancelable(true);
		m_UIDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog)
			{
				// Runs on the UI thread and writes the cancel value for the current state before
				// finalizing.
				KandoUI.this.CancelCurrentUI();
			}
		});
		
		// Create the shape for the new dialog
    	int colors[] = { Color.parseColor("#0000FF"), Color.parseColor("#000000") };
    	GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    	shape.setShape(GradientDrawable.RECTANGLE);
    	shape.setCornerRadius(20);
    	shape.setStroke(3,Color.parseColor("#7F7F7F"));
    	shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	// The gradient replaces the window's default background, which is what makes the 20 px
    	// rounded corners visible.
    	m_UIDialog.getWindow().setBackgroundDrawable(shape);

		// Create the linear layout for our dialog
		m_mainLayout = new LinearLayout(m_UIDialog.getContext());

		// Set the properties for the main linear layout
        m_mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		m_mainLayout.setGravity(Gravity.CENTER);
		m_mainLayout.setOrientation(LinearLayout.VERTICAL);
		m_mainLayout.setPadding(m_paddingLayout,m_paddingLayout,m_paddingLayout,m_paddingLayout+2);	// Slightly more padding at the bottom

		// Add layout to dialog
		m_UIDialog.setContentView(m_mainLayout);
	}

	private Button newButton()
	{
		// The first matching state set wins, so an enabled button gets white text and anything
		// else, meaning disabled, gets grey.
		ColorStateList buttonColorState = new ColorStateList(new int[][] {
			new int[] { android.R.attr.state_enabled },
			new int[] {}
		}, new int[] {
			Color.parseColor("#ffffff"),
			Color.parseColor("#BBBBBB")
		});

		// A drawable tracks a single view's state, so each button gets its own state list.
		StateListDrawable buttonShapeState = new StateListDrawable();
		
    	// Pressed shape
    	int colors[] = { Color.parseColor("#3673FF"), Color.parseColor("#3673FF") };
    	GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    	shape.setShape(GradientDrawable.RECTANGLE);
    	shape.setCornerRadius(5);
    	shape.setStroke(1,Color.parseColor("#3673FF"));
    	shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	// Pressed is added before enabled because a pressed button is also enabled. Swapping the
    	// two would hide the pressed look.
    	buttonShapeState.addState(new int[] {android.R.attr.state_pressed}, shape);

    	// Enabled shape
    	int icolors[] = { Color.parseColor("#B0C9FF"), Color.parseColor("#2B5CCC") };
    	GradientDrawable ishape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, icolors);
    	ishape.setShape(GradientDrawable.RECTANGLE);
    	ishape.setCornerRadius(5);
    	ishape.setStroke(1,Color.parseColor("#3673FF"));
    	ishape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	buttonShapeState.addState(new int[] {android.R.attr.state_enabled}, ishape);

    	// Disabled shape
    	int dcolors[] = { Color.parseColor("#AAAAAA"), Color.parseColor("#555555") };
    	GradientDrawable dshape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, dcolors);
    	dshape.setShape(GradientDrawable.RECTANGLE);
    	dshape.setCornerRadius(5);
    	dshape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    	// The empty state set matches anything, so it must stay last. It is what a disabled button
    	// shows.
    	buttonShapeState.addState(new int[] {}, dshape);
    	        
		Button button = new Button(m_mainLayout.getContext());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		button.setLayoutParams(params);
		button.setTextColor(buttonColorState);
		button.setTextSize(m_fontSizeButton);
		button.setGravity(Gravity.CENTER);
		button.setShadowLayer(0.2f,0.0f,-1.0f,Color.parseColor("#ff000000"));
		button.setTypeface(null, Typeface.BOLD);
		button.setFocusable(true);
		button.setClickable(true);
		button.setEllipsize(TextUtils.TruncateAt.END);
		button.setSingleLine();
		// Single line with an end ellipsis, so long labels are cut off rather than growing the
		// button.
		button.setHorizontallyScrolling(false);
			
		button.setBackgroundDrawable(buttonShapeState);

		return button;
	}

	@Override
	public void KandoUIDeInit()
	{
		// This runs asynchronously on the UI thread. Afterwards the dialog reference is null, so
		// no UI method may run on this object again.
		m_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Destroy the UI components owned by this class
				Log.d(LOG_TAG, "KandoUIDeInit: Deinitializing my2K...");
				// Cancel first, so any pending event gets its cancel value and is finalized before
				// the dialog, the JNI layer and KandoJava are torn down.
				KandoUI.this.CancelCurrentUI();
				// Drop the poll that the cancel requeued and any deferred finalize, so nothing
				// dispatches once this object is unregistered.
				KandoUI.this.m_handler.removeCallbacksAndMessages(null);
				KandoUI.this.m_UIDialog.dismiss();
				KandoUI.this.m_UIDialog = null;

				// Destroy the JNI layer
				KandoUI.this.m_kandoUIJNI.Unregister();
				
				// Unregister from KandoJava
				KandoUI.this.m_kandoJava.Unregister();
			}
		});
	}

	// Set the polling rate
	public void setPollingRate(int rate)
	{
		// The delay in milliseconds between TickUI polls, read at each requeue.
		m_pollingRate = rate;
	} 

	// KandoJava getter
	public KandoJava getKandoJava()
	{
		return m_kandoJava;
	}

	public void CancelCurrentUI()
	{
		Log.d(LOG_TAG, "CancelCurrentUI: Cancelling curent UI (m_state=" + m_state + ", m_container=" + m_container + ")");

		// This acts only when an event is pending: either a non-zero container, or the status and
		// logged-off states, which never set a container. With nothing pending, the call does
		// nothing.
		if ((m_container != 0) || (UISTATE_STATUS == m_state) || (UISTATE_LOGGEDOFF == m_state))
		{
			switch (m_state)
			{
			 	// Menu cancel
				// Set status value to ID.Escape (0) and have the treadmill finalize the event
			 	case UISTATE_MENU:
					// Each case writes its cancel value before FinalizeEvent, because
					// FinalizeEvent clears m_container.
					m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_MENU_CANCEL));
					this.FinalizeEvent();
					break;

			 	// Logon cancel
				// Set status value to ID.Escape (0) and have the treadmill finalize the event
			 	case UISTATE_LOGON:
					m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_LOGONINFO_CANCEL));
					this.FinalizeEvent();
					break;

				// Platform info cancel
				// Set status value to ID.Error (4) and have the treadmill finalize the event
			 	case UISTATE_PLATFORMINFO:
					// Platform info answers 4 on cancel, the same status PlatformInfoCallback
					// writes, rather than 0.
					m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(4));
					this.FinalizeEvent();
					break;

			 	// Age gate cancel
				// Set status value to ID.Escape (0) and have the treadmill finalize the event
			 	case UISTATE_AGEGATE:
					m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_DOBINFO_CANCEL));
					this.FinalizeEvent();
					break;

			 	// Create new account cancel
				// Set status value to ID.Escape (0) and have the treadmill finalize the event
			 	case UISTATE_CREATE:
					m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_NEWACCOUNTINFO_CANCEL));
					this.FinalizeEvent();
					break;

			 	// Terms of service cancel
				// Set tosAccepted to "false" and have the treadmill finalize the event
			 	case UISTATE_TOS:
					m_kandoJava.SetContainerValue(m_container, "tosAccepted", "false");
					this.FinalizeEvent();
					break;

			 	// Access control cancel
				// Set aclSSO to "false" and have the treadmill finalize the event
			 	case UISTATE_ACCESSCONTROL:
					m_kandoJava.SetContainerValue(m_container, "aclSSO", "false");
					this.FinalizeEvent();
					break;

				// Connection status cancel
				// Have the treadmill finalize the event
			 	case UISTATE_STATUS:
			 		this.FinalizeEvent();
			 		break;

				// Logged off status cancel
				// Have the treadmill finalize the event
			 	case UISTATE_LOGGEDOFF:
			 		this.FinalizeEvent();
			 		break;

			 	default:
			 		// Other states, such as the busy dialog, are cleared without finalizing, so
			 		// TickUI is not restarted from here.
			 		m_state = UISTATE_INVALID;
			 		m_container = 0;
			 		break;
			}
		}
	}

	private void AddVersionString()
	{
	    // Shows the kando version string below the dialog content
		//  only displayed if KandoDebug mode is enabled
		boolean bDisplayVersionString = m_kandoJava.isKandoDebugMode();
		// The string is added as the last child, so it sits below the buttons. Nothing is added
		// outside debug mode.
		if ((bDisplayVersionString) &&
			(m_mainLayout != null))
		{
			String versionString = m_kandoJava.GetWrapperVersionString();
			
			// Setup version string text field
			TextView textView = new TextView(m_mainLayout.getContext());
			textView.setText(versionString);
			textView.setTextColor(Color.WHITE);
			textView.setTextSize(10.0f);
			textView.setPadding(0,0,0,0);
			m_mainLayout.addView(textView);			
		}
	}

    /**
     * Validate email address with regular expression
     * @param email
     * @return true valid email, otherwise false
     */
	private final Pattern m_rfc2822 = Pattern.compile("^[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?$", Pattern.CASE_INSENSITIVE);
	private boolean IsValidEmail(String email)
	{
        // matches() tests the whole string, regardless of case. An empty address fails and OK
        // stays disabled.
        return m_rfc2822.matcher(email).matches();
	}

	// Reset the state and resume dispatching
	private void FinalizeEvent()
	{
		// Reset the state
		m_state = UISTATE_INVALID;
		// Both fields are cleared before TickUI runs. If DispatchHandler delivers the next
		// callback during that call, the new event's state and container survive. Callers must
		// write their container values before this, since m_container is 0 from here on.
		m_container = 0;

		// Call the ticker
		TickUI.run();
	}

	// TickUI : Runnable that gets called periodically to dispatch Kando "manually"
	final Runnable TickUI = new Runnable()
	{
		public void run()
		{
			// This runs on whichever thread calls it, and the requeue below goes to m_handler's
			// thread. Every caller shown runs it on the UI thread.
			int result = m_kandoJava.DispatchHandler(m_dispatcherFlags, null); 
			// DISPATCH_WAITING_EVENT completes the event and stops the loop. Nothing is requeued, so
			// polling resumes only when a dialog's FinalizeEvent calls this runnable again. Any
			// other result requeues the poll after m_pollingRate ms.
			Log.d(LOG_TAG, "[TickUI] KandoUI calling DispatchHandler, result=" + result);

			// On DISPATCH_WAITING_EVENT, mark the dispatched event as complete
			if (KandoJava.DISPATCH_WAITING_EVENT == result)
			{
				// Send the event complete information
				result = m_kandoJava.SetDispatchEventComplete(0);
				Log.d(LOG_TAG, "[TickUI] Calling SetDispatchEventComplete, result=" + result);
				// On a negative completion result the dialog is hidden and nothing is requeued, so
				// polling stays stopped.
				if (result < 0)
				{
	 				Log.d(LOG_TAG, "[TickUI] *** ERROR *** SetDispatchEventComplete returned result=" + result);
					// Remove the UI
		 			if ((m_UIDialog != null) && (m_UIDialog.isShowing()))
		 			{
						m_UIDialog.hide();
			   		}
		   		}
		   	}
		
		  	// Otherwise keep polling
		  	else
		  	{
		  		// Queue up a call for later
				Log.d(LOG_TAG, "[TickUI] Queuing new call to TickUI...");
				// The delay is read on each requeue, so setPollingRate takes effect from the next
				// poll. KandoUIDeInit removes it.
				m_handler.postDelayed(this, m_pollingRate);
			}
		}
	};

	private void MenuUI(String title, String text, String logon, String create, String logoff, String cancel)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Adjust parameters for small screens
		int paddingBody = m_paddingBody;
		// This is the spacing below each of the first three buttons. The last button gets none.
		int buttonSpacer = 10;
		// Screens whose smaller side is at most 480 px use tighter spacing: 8 px above the buttons
		// and 5 px between them, instead of m_paddingBody and 10.
		if (Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels) <= 480)
		{
			paddingBody = 8;
			buttonSpacer = 5;
		}
		
		// Add the text below the header
		TextView menuText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		menuText.setLayoutParams(layoutParams);
		menuText.setGravity(Gravity.CENTER_HORIZONTAL);
		menuText.setTextSize(m_fontSizeBody);
		menuText.setText(text);
		menuText.setTextColor(Color.WHITE);
		m_mainLayout.addView(menuText);

		// Add the logon button to the dialog
		Button logonBtn = newButton();
		((LinearLayout.LayoutParams)logonBtn.getLayoutParams()).setMargins(0,paddingBody,0,buttonSpacer);
		logonBtn.setText(logon);
		m_mainLayout.addView(logonBtn);
	
		// Add the create account button to the dialog
		Button createBtn = newButton();
		((LinearLayout.LayoutParams)createBtn.getLayoutParams()).setMargins(0,0,0,buttonSpacer);
		createBtn.setText(create);
		m_mainLayout.addView(createBtn);
	
		// Add the logoff button to the dialog
		Button logoffBtn = newButton();
		((LinearLayout.LayoutParams)logoffBtn.getLayoutParams()).setMargins(0,0,0,buttonSpacer);
		logoffBtn.setText(logoff);
		m_mainLayout.addView(logoffBtn);
	
		// Add the cancel button to the dialog
		Button cancelBtn = newButton();
		cancelBtn.setText(cancel);
		m_mainLayout.addView(cancelBtn);

		// Enable/disable based on the SSO login status
		boolean isLoggedIn = m_kandoJava.isSSOLoggedIn();
		logonBtn.setEnabled(!isLoggedIn);
		createBtn.setEnabled(!isLoggedIn);
		logoffBtn.setEnabled(isLoggedIn);
		cancelBtn.setEnabled(true);	// Cancel is always allowed
		
		// Add the handler for the logon button
		logonBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnMenuLogon();
			}
		});

		// Add the handler for the create account button
		createBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnMenuCreateAccount();
			}
		});

		// Add the handler for the logoff button
		logoffBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnMenuLogoff();
			}
		});

		// Add the handler for the cancel button
		cancelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnMenuCancel();
			}
		});

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();	
	}

	private void OnMenuLogon()
	{
		Log.d(LOG_TAG, "OnMenuLogon...");
		// The dialog is hidden, not dismissed, so the next event reuses the same window and
		// layout.
		m_UIDialog.hide();
		// When the user selects logon, the status id should be ID.LogonSSO (1)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_MENU_RUN_LOGON));
		// FinalizeEvent comes last because it zeroes m_container, which the write above needs.
		this.FinalizeEvent();
	}

	private void OnMenuCreateAccount()
	{
		Log.d(LOG_TAG, "OnMenuCreateAccount...");
		m_UIDialog.hide();
		// When the user selects create acccount, the status id should be ID.CreateSSOAccount (2)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_MENU_RUN_CREATE));
		this.FinalizeEvent();
	}

	private void OnMenuLogoff()
	{
		Log.d(LOG_TAG, "OnMenuLogoff...");
		m_UIDialog.hide();
		// When the user selects logoff, the status id should be ID.LogoffSSO (3)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_MENU_RUN_LOGOFF));
		this.FinalizeEvent();
	}

	private void OnMenuCancel()
	{
		Log.d(LOG_TAG, "OnMenuCancel...");
		m_UIDialog.hide();
		// When the user selects cancel, the status id should be ID.Escape (0)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_MENU_CANCEL));
		this.FinalizeEvent();
	}

	// Dialog: Logon
	private void LogonUI(String title, String text, String email, String pwd, String ok, String cancel, String createAccount)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView logonText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		logonText.setEllipsize(null);
		logonText.setScrollContainer(false);
		logonText.setLayoutParams(layoutParams);
		logonText.setGravity(Gravity.LEFT);
		logonText.setTextSize(m_fontSizeBody);
		logonText.setText(text);
		logonText.setTextColor(Color.WHITE);
		m_mainLayout.addView(logonText);

		// Add the email edit to the dialog
		final EditText emailBox = new EditText(m_mainLayout.getContext());
		emailBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		emailBox.setLayoutParams(layoutParams);
		emailBox.setTextSize(m_fontSizeEdit);
		emailBox.setSingleLine(true);
		emailBox.setMaxLines(1);
		emailBox.setScrollContainer(true);
		emailBox.setSelectAllOnFocus(true);
		// Labels arrive as hints, so the box starts empty and OK starts disabled.
		emailBox.setHint(email);
		m_mainLayout.addView(emailBox);

		// Add the pwd edit to the dialog
		final EditText pwdBox = new EditText(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,3,0,0);
		pwdBox.setLayoutParams(layoutParams);
		pwdBox.setTextSize(m_fontSizeEdit);
		pwdBox.setSingleLine(true);
		pwdBox.setMaxLines(1);
		pwdBox.setScrollContainer(true);
		pwdBox.setSelectAllOnFocus(true);
		pwdBox.setHint(pwd);
		// The input type is set after setSingleLine because setSingleLine installs its own
		// transformation, which would otherwise replace the password masking.
		pwdBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		m_mainLayout.addView(pwdBox);

		// Add the footer to the dialog
		LinearLayout footerLayout = new LinearLayout(m_mainLayout.getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)footerLayout.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);

			// Add the cancel button to the footer
			Button cancelBtn = newButton();
			cancelBtn.setText(cancel);
			// Share the footer width equally
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).setMargins(0,0,3,0);
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnLogonCancel();
				}
			});
			footerLayout.addView(cancelBtn);

			// Add the ok button to the footer
			// We use a final Button so we can enable/disable it down below when
			//  the edit text is modified, this is not an elegant solution!
			final Button okBtn = newButton();
			okBtn.setText(ok);

			// OK starts disabled, and only the email watcher below enables it. The password is
			// never checked and may be empty.
			okBtn.setEnabled(false);
			// Share the footer width equally
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).setMargins(3,0,0,0);
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Both fields are read at click time, not when the dialog is built.
					KandoUI.this.OnLogonOk(emailBox.getText().toString(), pwdBox.getText().toString());
				}
			});
			footerLayout.addView(okBtn);
	
			// Add the footer to the main layout
			m_mainLayout.addView(footerLayout);

		// Enable the ok button only for a valid email address
		emailBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// This runs on every edit, so clearing or breaking the address disables OK again.
				okBtn.setEnabled(IsValidEmail(s.toString()));
			}
		});

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();
	}

	private void OnLogonOk(String email, String pwd)
	{
		Log.d(LOG_TAG, "OnLogonOk...");
		m_UIDialog.hide();
		// When the user selects ok, enter the user login data into kando and set status 3
		m_kandoJava.SetContainerValue(m_container, "email", email);
		m_kandoJava.SetContainerValue(m_container, "password", pwd);
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_LOGONINFO_LOGON));
		this.FinalizeEvent();
	}

	private void OnLogonCancel()
	{
		Log.d(LOG_TAG, "OnLogonCancel...");
		m_UIDialog.hide();
		// When the user selects cancel, the status id should be ID.Escape (0)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_LOGONINFO_CANCEL));
		this.FinalizeEvent();
	}

	// Dialog: Create new account
	private void CreateNewAccountUI(String title, String text, String email, String ok, String cancel)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView createAccountText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		createAccountText.setEllipsize(null);
		createAccountText.setScrollContainer(false);
		createAccountText.setLayoutParams(layoutParams);
		createAccountText.setGravity(Gravity.LEFT);
		createAccountText.setTextSize(m_fontSizeBody);
		createAccountText.setText(text);
		createAccountText.setTextColor(Color.WHITE);
		m_mainLayout.addView(createAccountText);

		// Add the email edit to the dialog
		final EditText emailBox = new EditText(m_mainLayout.getContext());
		emailBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		emailBox.setLayoutParams(layoutParams);
		emailBox.setTextSize(m_fontSizeEdit);
		emailBox.setSingleLine(true);
		emailBox.setMaxLines(1);
		emailBox.setScrollContainer(true);
		emailBox.setSelectAllOnFocus(true);
		emailBox.setHint(email);
		m_mainLayout.addView(emailBox);

		// Add the footer to the dialog
		LinearLayout footerLayout = new LinearLayout(m_mainLayout.getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)footerLayout.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);

			// Add the cancel button to the footer
			Button cancelBtn = newButton();
			cancelBtn.setText(cancel);
			// Share the footer width equally
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).setMargins(0,0,3,0);
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnCreateNewAccountCancel();
				}
			});
			footerLayout.addView(cancelBtn);

			// Add the ok button to the footer
			// We use a final Button so we can enable/disable it down below when
			//  the edit text is modified, this is not an elegant solution!
			final Button okBtn = newButton();
			okBtn.setText(ok);

			okBtn.setEnabled(false);
			// Share the footer width equally
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).setMargins(3,0,0,0);
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnCreateNewAccountOk(emailBox.getText().toString());
				}
			});
			footerLayout.addView(okBtn);
	
			// Add the footer to the main layout
			m_mainLayout.addView(footerLayout);


		// Enable the ok button only for a valid email address
		emailBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				okBtn.setEnabled(IsValidEmail(s.toString()));
			}
		});

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();
	}

	private void OnCreateNewAccountOk(String email)
	{
		Log.d(LOG_TAG, "OnCreateNewAccountOk...");
		m_UIDialog.hide();
		// When the user selects ok, enter the email into kando and set status 1
		m_kandoJava.SetContainerValue(m_container, "email", email);
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_NEWACCOUNTINFO_CREATE_NEW_ACCOUNT));
		this.FinalizeEvent();
	}

	private void OnCreateNewAccountCancel()
	{
		Log.d(LOG_TAG, "OnCreateNewAccountCancel...");
		m_UIDialog.hide();
		// When the user selects cancel, the status id should be ID.Escape (0)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_NEWACCOUNTINFO_CANCEL));
		this.FinalizeEvent();
	}

	/**
	 * Walks every descendant. Groups are recursed into, and every TextView, which includes
	 * EditText and Button, is restyled and forced to 120 px wide.
	 */
	private static void kindleFireHack(ViewGroup v, int unselectedColor, int selectedColor, int textSize)
	{
    	int colors[];
    	StateListDrawable shape;
    	GradientDrawable ishape;

    	// Enabled shape
    	colors = new int[] { Color.parseColor("#B9B9B9"), Color.parseColor("#C9C9C9") };

    	// Create basic shape
    	shape = new StateListDrawable();
    	ishape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
    	ishape.setShape(GradientDrawable.RECTANGLE);
    	ishape.setCornerRadius(7);
    	ishape.setStroke(3,Color.parseColor("#CDCDCD"));
    	ishape.setGradientType(GradientDrawable.RADIAL_GRADIENT);
    	shape.addState(new int[] {android.R.attr.state_enabled}, ishape);
		
		// count is read once, which holds because the loop neither adds nor removes children.
		for (int i = 0, count = v.getChildCount(); i < count; i++)
		{
			View c = v.getChildAt(i);
			if (c instanceof ViewGroup)
			{
				// Recursive call
				kindleFireHack((ViewGroup) c, unselectedColor, selectedColor, textSize);
			}
			else if (c instanceof TextView)
			{
				TextView tv = (TextView)c;
				
				tv.setBackgroundColor(unselectedColor);
				tv.setTextColor(selectedColor);
				tv.setTextSize(textSize);
				tv.setBackgroundDrawable(shape);
				tv.setHighlightColor(Color.parseColor("#ffd700"));
				
				// Force the row width
				tv.setWidth(120);
			}
		}
	}

	// Dialog: Age gate
	private void AgeGateUI(String title, String text, String dob, String ok, String cancel)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView ageGateText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		ageGateText.setEllipsize(null);
		ageGateText.setScrollContainer(false);
		ageGateText.setLayoutParams(layoutParams);
		ageGateText.setGravity(Gravity.LEFT);
		ageGateText.setTextSize(m_fontSizeBody);
		ageGateText.setText(text);
		ageGateText.setTextColor(Color.WHITE);
		m_mainLayout.addView(ageGateText);

		// Add the date picker to the dialog
		class KDatePicker extends DatePicker
		{
			/**
			 * This flag is set while the listener calls updateDate itself, so the change event
			 * raised by that call is ignored.
			 */
			public boolean internalEvent;
			
			public KDatePicker(Context context)
			{
				super(context);
				
				internalEvent = false;
			}
		}

		// The picker sits in a ScaleableLayout so it can be drawn smaller. The scaling changes how
		// it is drawn, not the space it is measured to take.
		ScaleableLayout datePickerLayout = new ScaleableLayout(m_mainLayout.getContext());
		final KDatePicker datePicker = new KDatePicker(datePickerLayout.getContext());
		Calendar calendar = Calendar.getInstance();
		// The picker starts at today's date, which is the upper end of the allowed range.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener()
		{
			@Override
			public void onDateChanged(DatePicker dp, int year, int monthOfYear, int dayOfMonth)
			{
				// This conditional avoids potentially infinite loop of change events
				if (!((KDatePicker)dp).internalEvent)
				{
					// Get the current date
					Calendar calendar = Calendar.getInstance();
					// Only the year is clamped, to the range from 100 years ago through the
					// current year. Month and day pass through unchanged, so a later date within
					// the current year is still accepted. Picking a year 150 years back snaps to
					// 100 years back.
					int current_year = calendar.get(Calendar.YEAR);
					
					// Clamp the max year to the current year
					if (year > current_year)
					{
						year = current_year;
					}
					// Clamp the min year to 100 years ago
					else if (year < current_year - 100)
					{
						year = current_year - 100;
					}

					// Triggers another round of events
					((KDatePicker)dp).internalEvent = true;
					// This is called even when the year was already in range. With the flag set,
					// the nested event it raises returns at once.
					dp.updateDate(year, monthOfYear, dayOfMonth);
					((KDatePicker)dp).internalEvent = false;
				}
			}
		});

		int currentApiVersion = Build.VERSION.SDK_INT;
		if (currentApiVersion >= Build.VERSION_CODES.HONEYCOMB)
		{
			// Usage : datePicker.setCalendarViewShown(false);
			Log.d(LOG_TAG, "currentApiVersion=" + currentApiVersion + ", attempting to fix DatePicker calendar view...");
			try
			{
			    // The method is looked up by name. On any failure the calendar view keeps its
			    // default and the dialog is still shown.
			    Method m = datePicker.getClass().getMethod("setCalendarViewShown", boolean.class);
			    m.invoke(datePicker, false);
			}
			catch (Exception e)
			{
			}
		}
		
		// SPECIAL HACK FOR KINDLE FIRE HD
		if (isKindleHackNecessary())
		{
			// Restyle the DatePicker children after creation
        	int unselectedColor = Color.parseColor("#BBBBBB"); 
        	int selectedColor = Color.parseColor("#000000");
        	int textSize = 28;

			kindleFireHack(datePicker, unselectedColor, selectedColor, textSize);
	
			// Fix up the layout and add the datepicker to the dialog
			LinearLayout.LayoutParams datePickerLayoutParams = new LinearLayout.LayoutParams(410, 209);
			datePickerLayoutParams.setMargins(20, m_paddingBody+2, 0, 0);
			datePickerLayout.setLayoutParams(datePickerLayoutParams);
		}
		else
		{
			// Fix up the layout and add the datepicker to the dialog
			LinearLayout.LayoutParams datePickerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			float widgetScaling = 1.0f;
			// If we're >= 600 pixels, we use padding to push the widget away from the body text
			if (Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels) >= 600)
			{
			 	datePickerLayoutParams.setMargins(0, m_paddingBody, 0, 0);
			}
			// If we're low density, scale down and move up
			else if (DisplayMetrics.DENSITY_LOW == m_displayMetrics.densityDpi)
			{
				// The picker is drawn at 0.91 but still measured at full size, so the negative
				// bottom margin pulls the footer up over the gap. Medium density, which also
				// covers unknown densities, uses -16 px instead.
				datePickerLayoutParams.setMargins(8, m_paddingBody, 0, -10);
				widgetScaling = 0.91f;
			}
			// Medium density, scale down and move up
			else if (DisplayMetrics.DENSITY_MEDIUM == m_displayMetrics.densityDpi)
			{
			 	datePickerLayoutParams.setMargins(14, m_paddingBody, 0, -16);
			 	widgetScaling = 0.91f;
			}
			// In any other case we add the margin directly
			else
			{
				datePickerLayoutParams.setMargins(0, m_paddingBody, 0, 0);
			}
			
			// Set before the picker is added. The value is read each time the children draw.
			datePickerLayout.setScaling(widgetScaling);
			datePickerLayout.setLayoutParams(datePickerLayoutParams);
		}
		
		datePickerLayout.addView(datePicker);
		m_mainLayout.addView(datePickerLayout);
		
		// Add the footer to the dialog
		LinearLayout footerLayout = new LinearLayout(m_mainLayout.getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)footerLayout.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);

			// Add the cancel button to the footer
			Button cancelBtn = newButton();
			cancelBtn.setText(cancel);
			// Share the footer width equally
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)cancelBtn.getLayoutParams()).setMargins(0,0,3,0);
			cancelBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnAgeGateCancel();
				}
			});
			footerLayout.addView(cancelBtn);

			// Add the ok button to the footer
			final Button okBtn = newButton();
			okBtn.setText(ok);

			// Share the footer width equally
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)okBtn.getLayoutParams()).setMargins(3,0,0,0);
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@SuppressLint("DefaultLocale")
				@Override
				public void onClick(View v)
				{
					// Fields are read when OK is pressed and zero-padded to two, two and four
					// digits. getMonth() counts from 0, the dob's month from 1.
					String dob = String.format("%02d/%02d/%04d", datePicker.getMonth() + 1, datePicker.getDayOfMonth(), datePicker.getYear());
					KandoUI.this.OnAgeGateOk(dob);
				}
			});
			footerLayout.addView(okBtn);
	
			// Add the footer to the main layout
			m_mainLayout.addView(footerLayout);

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();
	}

	private void OnAgeGateOk(String dob)
	{
		Log.d(LOG_TAG, "OnAgeGateOk...");
		m_UIDialog.hide();
		// When the user selects ok, enter the date of birth into kando and set status 1
		m_kandoJava.SetContainerValue(m_container, "dob", dob);	// Format MM/DD/YYYY
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_DOBINFO_SUBMIT));
		this.FinalizeEvent();
	}

	private void OnAgeGateCancel()
	{
		Log.d(LOG_TAG, "OnAgeGateCancel...");
		m_UIDialog.hide();
		// When the user selects cancel, the status id should be ID.Escape (0)
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(KandoJava.SSO_UI_DOBINFO_CANCEL));
		this.FinalizeEvent();
	}

	// Dialog: Terms of Service
	private void TermsOfServiceUI(String title, String text, String agree, String disagree)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Prepare the scroll view	
		ScrollView scrollView = new ScrollView(m_mainLayout.getContext());
		// A 800 x 1280 screen gives 600, capped to 480. A 480 x 800 screen gives 360. The text
		// scrolls inside this fixed height.
		int boxHeight = Math.min(480, (Math.min(m_displayMetrics.widthPixels, m_displayMetrics.heightPixels))*3/4);	// At most 3/4 of the smallest screen dimension
		LinearLayout.LayoutParams scrollViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, boxHeight);
		scrollViewLayoutParams.gravity = Gravity.CENTER;
		scrollViewLayoutParams.setMargins(0,m_paddingBody,0,0);
		scrollView.setLayoutParams(scrollViewLayoutParams);

			// Prepare the text box
			TextView tosText = new TextView(scrollView.getContext());
			LinearLayout.LayoutParams tosTextLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tosText.setLayoutParams(tosTextLayoutParams);
        	tosText.setTextSize(13);
			tosText.setText(text);
			tosText.setTextColor(Color.WHITE);
			scrollView.addView(tosText);

		// Add the scrollview
		m_mainLayout.addView(scrollView);

		// Add the footer to the dialog
		LinearLayout footerLayout = new LinearLayout(m_mainLayout.getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)footerLayout.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);

			// Add the disagree button to the footer
			Button disagreeBtn = newButton();
			disagreeBtn.setText(disagree);
			// Share the footer width equally
			((LinearLayout.LayoutParams)disagreeBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)disagreeBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)disagreeBtn.getLayoutParams()).setMargins(0,0,3,0);
			disagreeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnTermsOfServiceDisagree();
				}
			});
			footerLayout.addView(disagreeBtn);

			// Add the agree button to the footer
			final Button agreeBtn = newButton();
			agreeBtn.setText(agree);

			// Share the footer width equally
			((LinearLayout.LayoutParams)agreeBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)agreeBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)agreeBtn.getLayoutParams()).setMargins(3,0,0,0);
			agreeBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					KandoUI.this.OnTermsOfServiceAgree();
				}
			});
			footerLayout.addView(agreeBtn);
	
			// Add the footer to the main layout
			m_mainLayout.addView(footerLayout);

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();
	}

	private void OnTermsOfServiceAgree()
	{
		m_UIDialog.hide();
		// When the user selects agree, enter "true" into the tosAccepted value
		m_kandoJava.SetContainerValue(m_container, "tosAccepted", "true");
		this.FinalizeEvent();
	}

	private void OnTermsOfServiceDisagree()
	{
		m_UIDialog.hide();
		// When the user selects disagree, enter "false" into the tosAccepted value
		m_kandoJava.SetContainerValue(m_container, "tosAccepted", "false");
		this.FinalizeEvent();
	}
	
	// Dialog: Access Permissions
	private void AccessPermissionsUI(String title, String text, String[] items, String[] labels, String accept, String deny)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView createAccountText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		createAccountText.setLayoutParams(layoutParams);
		createAccountText.setEllipsize(null);
		createAccountText.setScrollContainer(false);
		createAccountText.setGravity(Gravity.LEFT);
		createAccountText.setTextSize(m_fontSizeBody);
		createAccountText.setText(text);
		createAccountText.setTextColor(Color.WHITE);
		m_mainLayout.addView(createAccountText);

		// Populate the values using a listview
		final ListView listView = new ListView(m_mainLayout.getContext());
		LinearLayout.LayoutParams listViewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		listViewLayoutParams.setMargins(0,m_paddingBody,0,0);
		listView.setLayoutParams(listViewLayoutParams);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		// getView restyles every row it returns, new or recycled, so all rows get white bold
		// italic text.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(m_activity, android.R.layout.simple_list_item_multiple_choice, items)
		{
			@Override
	        public View getView(int position, View convertView, ViewGroup parent)
	        {
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(m_fontSizeBody);
				textView.setTypeface(null, Typeface.BOLD_ITALIC);
	            return textView;
	        }
		};
		
		listView.setAdapter(adapter);

		// Check all items initially
		for (int i = 0; i < items.length; i++)
		{
			// Every permission starts checked, and the user unchecks an entry to refuse it.
			listView.setItemChecked(i, true);
		}

		// Add the listview
		m_mainLayout.addView(listView);

		// Add the footer to the dialog
		LinearLayout footerLayout = new LinearLayout(m_mainLayout.getContext());
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		((LinearLayout.LayoutParams)footerLayout.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);

			// Add the deny button to the footer
			Button denyBtn = newButton();
			denyBtn.setText(deny);
			// Share the footer width equally
			((LinearLayout.LayoutParams)denyBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)denyBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)denyBtn.getLayoutParams()).setMargins(0,0,3,0);
			denyBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// labels is captured by the listener, so it must not be reassigned in this
					// method.
					KandoUI.this.OnAccessPermissionsDeny(labels);
				}
			});
			footerLayout.addView(denyBtn);

			// Add the accept button to the footer
			final Button acceptBtn = newButton();
			acceptBtn.setText(accept);

			// Share the footer width equally
			((LinearLayout.LayoutParams)acceptBtn.getLayoutParams()).width = 0;
			((LinearLayout.LayoutParams)acceptBtn.getLayoutParams()).weight = 1;
			((LinearLayout.LayoutParams)acceptBtn.getLayoutParams()).setMargins(3,0,0,0);
			acceptBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
					String[] checkedLabels = new String[labels.length];
					for (int i = 0; i < labels.length; i++)
					{
						// get(i) returns false for positions never checked, so each label gets
						// exactly "true" or "false".
						checkedLabels[i] = (checkedItems.get(i) ? "true" : "false");
					}
					KandoUI.this.OnAccessPermissionsAccept(labels, checkedLabels);
				}
			});
			footerLayout.addView(acceptBtn);
	
			// Add the footer to the main layout
			m_mainLayout.addView(footerLayout);

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();
	}

	private void OnAccessPermissionsAccept(String[] labels, String[] checkedLabels)
	{
		m_UIDialog.hide();
		// When the user selects accept, store the checked state of each label
		for (int i = 0; i < labels.length; i++)
		{
			// Each label string is itself the key in the acceptance container.
			m_kandoJava.SetContainerValue(m_container, labels[i], checkedLabels[i]);
		}
		this.FinalizeEvent();
	}

	private void OnAccessPermissionsDeny(String[] labels)
	{
		Log.d(LOG_TAG, "OnAccessPermissionsDeny...");
		m_UIDialog.hide();
		// When the user selects deny, set every label to "false"
		for (int i = 0; i < labels.length; i++)
		{
			// Deny ignores the check marks and writes "false" for every label.
			m_kandoJava.SetContainerValue(m_container, labels[i], "false");
		}
		this.FinalizeEvent();
	}

	// Dialog: Connection Status
	private void ConnectionStatusUI(String title, String text, String ok)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView connectionStatusText = new TextView(m_mainLayout.getContext());
		// The text width is fixed to m_statusDialogWidth, so long messages wrap instead of
		// widening the dialog.
		layoutParams = new LinearLayout.LayoutParams(m_statusDialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		connectionStatusText.setEllipsize(null);
		connectionStatusText.setScrollContainer(false);
		connectionStatusText.setLayoutParams(layoutParams);
		connectionStatusText.setGravity(Gravity.LEFT);
		connectionStatusText.setTextSize(m_fontSizeBody);
		connectionStatusText.setText(text);
		connectionStatusText.setTextColor(Color.WHITE);
		m_mainLayout.addView(connectionStatusText);

		// Add the ok button to the dialog
		Button okBtn = newButton();
		((LinearLayout.LayoutParams)okBtn.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);
		okBtn.setText(ok);
		m_mainLayout.addView(okBtn);
	
		// Add handler for button press
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnConnectionStatusOk();
			}
		});

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();	
	}

	private void OnConnectionStatusOk()
	{
		Log.d(LOG_TAG, "OnConnectionStatusOk...");
		m_UIDialog.hide();
		// No container value is written, since this state never had one.
		this.FinalizeEvent();
	}

	// Dialog: Logged Off
	private void LoggedOffUI(String title, String text, String ok)
	{
		// Clear the current content
		m_mainLayout.removeAllViews();

		// Add the my2k header to the top of the dialog
		TextView header = new TextView(m_mainLayout.getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.LEFT;															// Left justify
		header.setLayoutParams(layoutParams);
		header.setGravity(Gravity.CENTER_VERTICAL);														// Center logo and text vertically
		header.setCompoundDrawables(m_my2kDrawable, null, null, null);
		header.setTypeface(null, Typeface.BOLD_ITALIC);
		header.setTextSize(m_fontSizeHeader);
		header.setTextColor(Color.WHITE);
		header.setText(title + "\u00A0");																// Non-breaking space after the text
		m_mainLayout.addView(header);

		// Add the text below the header
		TextView connectionStatusText = new TextView(m_mainLayout.getContext());
		layoutParams = new LinearLayout.LayoutParams(m_statusDialogWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0,m_paddingBody,0,0);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		connectionStatusText.setEllipsize(null);
		connectionStatusText.setScrollContainer(false);
		connectionStatusText.setLayoutParams(layoutParams);
		connectionStatusText.setGravity(Gravity.LEFT);
		connectionStatusText.setTextSize(m_fontSizeBody);
		connectionStatusText.setText(text);
		connectionStatusText.setTextColor(Color.WHITE);
		m_mainLayout.addView(connectionStatusText);

		// Add the ok button to the dialog
		Button okBtn = newButton();
		((LinearLayout.LayoutParams)okBtn.getLayoutParams()).setMargins(0,m_paddingFooter,0,0);
		okBtn.setText(ok);
		m_mainLayout.addView(okBtn);
	
		// Add handler for button press
		okBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				KandoUI.this.OnLoggedOffOk();
			}
		});

		// Display the version string, if enabled
		this.AddVersionString();

		// Show the dialog
		m_UIDialog.show();	
	}

	private void OnLoggedOffOk()
	{
		Log.d(LOG_TAG, "OnLoggedOffOk...");
		m_UIDialog.hide();
		this.FinalizeEvent();
	}

	/**
	 * The following section implements the UICallbacks functions
	 **/
	
	// UICallbacks implementation: MenuChoiceInfo
	@Override
	public void MenuChoiceInfoCallback(String title, String text, String buttons, int container)
	{
		// Update current state
		m_state = UISTATE_MENU;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String logon = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_LOGON);
		// Strings are resolved here on the calling thread, and the final locals are what the UI
		// runnable captures.
		final String create = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CREATE_ACCOUNT);
		final String logoff = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_LOGOFF);
		final String cancel = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CANCEL);

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Display the menu UI
		m_activity.runOnUiThread(new Runnable()
		{
	        // The dialog is built on the UI thread, and this callback returns without waiting for
	        // it.
	        public void run()
	        {
	    		// Create and show the menu UI
        		KandoUI.this.MenuUI(title, text, logon, create, logoff, cancel);
	        }
		});
	}

	// UICallbacks implementation: LogonInfo
	@Override
	public void LogonInfoCallback(String title, String text, String buttons, int container)
	{
		// Update current state
		m_state = UISTATE_LOGON;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String email = m_kandoJava.SSOGetButtonText(buttons, KandoJava.TXT_EMAIL);
		final String pwd = m_kandoJava.SSOGetButtonText(buttons, KandoJava.TXT_PASSWORD);
		final String ok = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_OK);
		final String cancel = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CANCEL);
		final String create = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CREATE_ACCOUNT);

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Display the logon UI
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the logon UI
        		KandoUI.this.LogonUI(title, text, email, pwd, ok, cancel, create);
	        }
		});
	}

	// UICallbacks implementation: PlatformInfo
	@Override
	public void PlatformInfoCallback(int container)
	{
		Log.d(LOG_TAG, "PlatformInfoCallback...");

		// Update current state
		m_state = UISTATE_PLATFORMINFO;

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Initialize container data
		m_kandoJava.SetContainerIntValue(m_container, "ageGroup", KandoJava.SSO_UI_AGEGROUPINFO_ADULT);
		// All three values are written before finalizing. No dialog is shown for this event.
		m_kandoJava.SetContainerValue(m_container, "firstPartyPlayerId", "0000000000000000");

		// Set the status to 4
		m_kandoJava.SetContainerValue(m_container, "status", Integer.toString(4));

		// Finalize on the UI thread after a 1 millisecond delay
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
				// Posting keeps FinalizeEvent out of this callback. It runs later on the UI
				// thread.
				m_handler.postDelayed(FinalizeEventDeferred, 1);
	        }
		});
	}

	// UICallbacks implementation: DateOfBirth
	@Override
	public void DOBInfoCallback(String title, String text, String buttons, int container)
	{
		Log.d(LOG_TAG, "DOBInfoCallback...");

		// Update current state
		m_state = UISTATE_AGEGATE;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String dob = m_kandoJava.SSOGetButtonText(buttons, KandoJava.TXT_DOB);
		final String ok = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_OK);
		final String cancel = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CANCEL);

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Display the age gate prompt
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the age gate UI
	        	KandoUI.this.AgeGateUI(title, text, dob, ok, cancel);
	        }
		});
	}

	// UICallbacks implementation: NewAccountInfo
	@Override
	public void NewAccountInfoCallback(String title, String text, String buttons, int container)
	{
		Log.d(LOG_TAG, "NewAccountInfoCallback...");

		// Update current state
		m_state = UISTATE_CREATE;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String email = m_kandoJava.SSOGetButtonText(buttons, KandoJava.TXT_EMAIL);
		final String ok = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_OK);
		final String cancel = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_CANCEL);

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Display the create account prompt
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the create new account UI
	        	KandoUI.this.CreateNewAccountUI(title, text, email, ok, cancel);
	        }
		});
	}

	// UICallbacks implementation: AccessControlPermission
	@Override
	public void AccessControlPermissionCallback(String title, String text, String buttons, int accessControlList, int acceptanceOut)
	{
		Log.d(LOG_TAG, "AccessControlPermissionCallback...");

		// Update current state
		m_state = UISTATE_ACCESSCONTROL;
		final String accept = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_ACCEPT);
		final String deny = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_DENY);

		// Populate all the strings for the access control list
		int total = m_kandoJava.SSOGetAccessControlListCount(accessControlList);
		final String[] list = new String[total];
		final String[] labels = new String[total];
		for (int i = 0; i < total; i++)
		{
		    // Get the access control container
		    int accessContainer = m_kandoJava.CreateContainer();
		    int optionsContainer = m_kandoJava.CreateContainer();
		    // Items are keyed in the list container by their index as a string: "0", "1", and so
		    // on.
		    String acData = m_kandoJava.GetContainerValue(accessControlList, Integer.toString(i));
			m_kandoJava.SSOGetAccessControlItem(acData, accessContainer);

			// Get the access control label (STRING ID)
			String label = m_kandoJava.GetContainerValue(accessContainer, "label");

			// Get the access control options
			String options = m_kandoJava.GetContainerValue(accessContainer, "options");
			m_kandoJava.SSOGetAccessControlItem(options, optionsContainer); 

			// Get the STRING based on the STRING ID retrieved above
			String content = m_kandoJava.SSOGetString(label);
			list[i] = content;
			labels[i] = label;

			// Destroy the containers
			m_kandoJava.DeleteContainer(accessContainer);
			m_kandoJava.DeleteContainer(optionsContainer);
		}
		
		// Update the current container that will be dealt with in this iteration
		m_container = acceptanceOut;

		// Display the access permissions prompt
		m_activity.runOnUiThread(new Runnable()
		{
	        // Results go to acceptanceOut, which is held in m_container. accessControlList is only
	        // read.
	        public void run()
	        {
	    		// Create and show the access permissions UI
	        	KandoUI.this.AccessPermissionsUI(title, text, list, labels, accept, deny);
	        }
		});
	}
	
	// UICallbacks implementation: TermsOfService
	@Override
	public void TOSAcceptCallback(String title, String text, String buttons, int container)
	{
		Log.d(LOG_TAG, "TOSAcceptCallback...");

		// Update current state
		m_state = UISTATE_TOS;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String agree = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_I_AGREE);
		final String disagree = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_I_DISAGREE);

		// Update the current container that will be dealt with in this iteration
		m_container = container;

		// Display the terms of service prompt
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the terms of service UI
        		KandoUI.this.TermsOfServiceUI(title, text, agree, disagree);
	        }
		});
	}

	// UICallbacks implementation: LegalAcceptance
	@Override
	public void LegalAcceptanceCallback(String title, String text, String buttons, int legalDocList, int acceptanceOut)
	{
		Log.d(LOG_TAG, "LegalAcceptanceCallback...");
	}

	// UICallbacks implementation: ConnectionStatus
	@Override
	public void ConnectionStatusCallback(String title, String text, String buttons)
	{
		// No container is set for this event, so CancelCurrentUI and FinalizeEvent rely on the
		// state alone.
		Log.d(LOG_TAG, "ConnectionStatusCallback...");

		// Update current state
		m_state = UISTATE_STATUS;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String ok = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_OK);

		// Display the connection status
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the connection status UI
        		KandoUI.this.ConnectionStatusUI(title, text, ok);
	        }
		});
	}

	// UICallbacks implementation: LoggedOffCallback
	@Override
	public void LoggedOffCallback(String title, String text, String buttons)
	{
		Log.d(LOG_TAG, "LoggedOffCallback...");

		// Update current state
		m_state = UISTATE_LOGGEDOFF;

		// Populate all the strings for this event type, using the button IDs from the "buttons" string
		final String ok = m_kandoJava.SSOGetButtonText(buttons, KandoJava.BTN_OK);

		// Display the logged off notice
		m_activity.runOnUiThread(new Runnable()
		{
	        public void run()
	        {
	    		// Create and show the logged off UI
        		KandoUI.this.LoggedOffUI(title, text, ok);
	        }
		});
	}

	// UICallbacks implementation: BusyStatus
	@Override
	public void BusyStatusCallback(final String title, final boolean isBusy, final float maxTime)
	{
		Log.d(LOG_TAG, "BusyStatusCallback...");

		// Unlike the other callbacks, this one sets m_state inside the UI runnable.
		m_activity.runOnUiThread(new Runnable()
		{
			// Both branches end by posting FinalizeEventDeferred, so the busy event is answered at
			// once. FinalizeEvent then resets m_state to invalid, so BUSYDIALOG lasts only until
			// that runs.
			public void run()
			{
				// Check for the busy flag
				if (isBusy)
				{
					// Replace the current content
					m_state = UISTATE_BUSYDIALOG;
					// The busy view replaces whatever dialog content was showing. Back is disabled
					// while busy, and only the not-busy branch enables it again.
					m_mainLayout.removeAllViews();

					// Display the my2k logo
					ImageView imageView = new ImageView(m_mainLayout.getContext());
					imageView.setImageDrawable(m_my2kDrawable);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					m_mainLayout.addView(imageView);		

					// Add a platform-based progress bar
					ProgressBar progressBar = new ProgressBar(m_mainLayout.getContext());
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp1.setMargins(0,10,0,0);
					progressBar.setLayoutParams(lp1);
					m_mainLayout.addView(progressBar);

					// Add a textview label
					TextView textView = new TextView(m_mainLayout.getContext());
					textView.setTextSize(m_fontSizeBody);
					textView.setTypeface(null, Typeface.ITALIC);
					textView.setText(title + "\u00A0");																// Non-breaking space after the text
					textView.setTextColor(Color.WHITE);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp2.setMargins(0,5,0,0);
					textView.setLayoutParams(lp2);
					m_mainLayout.addView(textView);		

					// Display the version string, if enabled
					KandoUI.this.AddVersionString();

					// Finally, prevent the user from canceling
					KandoUI.this.m_UIDialog.setCancelable(false);

					// Show the dialog
					KandoUI.this.m_UIDialog.show();	
				}
				else
				{
					// Indicate not in any state
					KandoUI.this.m_state = UISTATE_INVALID;

					// Hide the dialog
					KandoUI.this.m_UIDialog.hide();

					// Allow the user to cancel again
					KandoUI.this.m_UIDialog.setCancelable(true);
				}

				// Finalize after a 1 millisecond delay
				m_handler.postDelayed(FinalizeEventDeferred, 1);
			}
		});
	}

	// FinalizeEventDeferred
	final Runnable FinalizeEventDeferred = new Runnable()
	{
		public void run()
		{
			// This is only ever posted, never run inline, so FinalizeEvent runs on the UI thread
			// after the current callback has returned.
			KandoUI.this.FinalizeEvent();
		}
	};

	/**
	 * The following defines a subclass of LinearLayout that allows its children to be scaled up or down
	 **/
    public class ScaleableLayout extends LinearLayout 
    {
        private float m_scaling;
        
        public ScaleableLayout(Context context)
        {
            super(context);
            m_scaling = 1.0f;
            // Without this, getChildStaticTransformation is never consulted when children draw.
            setStaticTransformationsEnabled(true);
        }
        
        public ScaleableLayout(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            m_scaling = 1.0f;
            setStaticTransformationsEnabled(true);
        }

        public void setScaling(float scalingFactor)
        {
        	// Takes effect at the next draw, since nothing is invalidated here.
        	m_scaling = scalingFactor;
        }
        
        @Override
        protected boolean getChildStaticTransformation(View child, Transformation t)
        {
            t.clear();
            t.setTransformationType(Transformation.TYPE_MATRIX);
            Matrix m = t.getMatrix();
            // This scales about the child's top-left corner, with no pivot. It affects drawing
            // only, and layout still uses the unscaled size. For example, 0.91 draws a 300 px wide
            // picker about 273 px wide inside a 300 px slot.
            m.setScale(m_scaling, m_scaling);
            child.invalidate();
            return true;
        }
    }
}
