/*
 * Links native code to a Java UI controller: the constructor stores the delegate before
 * registering natively, and deinit calls pass through to it.
 */
package com.zenvoro.kandoui;

public class KandoUIJNI {

	public static final int UIFLAGS_LOCKED_LANDSCAPE = 4;
	
	public KandoUIJNI( UIController uiController )
	{
		m_uiDelegate = uiController;
		Register();
	}

	public void KandoUIDeInit() 
	{
		// Does nothing when the constructor was given a null controller.
		if ( m_uiDelegate != null ) {
			m_uiDelegate.KandoUIDeInit();
		}
	}
	
	public native void Register();
	public native void Unregister();
	
	private UIController m_uiDelegate = null;
	
	public interface UIController {
		public void KandoUIDeInit();
	}
}
