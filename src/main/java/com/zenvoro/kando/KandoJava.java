/*
 * Defines the Java side of a JNI bridge. Most methods are declared native, and the rest forward UI
 * and debug events to two optional listener objects supplied at construction. The constructor
 * stores the Activity and both listeners, then calls the native Register. Asynchronous native
 * calls take flags, a ContextObj and a DispatcherCallback. Their outcome is read back through the
 * Dispatcher getters, with data exchanged through int-addressed containers. The many int constants
 * carry values shared with the native side, split into result families and flag families whose
 * numbers overlap across families.
 */
package com.zenvoro.kando;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class KandoJava
{
  private static final String LOG_TAG = "KandoJava";
  
  /**
   * Used only by GetConfigPath to reach the application's files directory, so it must be non-null
   * before the fallback path there runs.
   */
  private Activity  m_activity;
  /**
   * May be null, in which case DebugInfoCallback silently drops every message.
   */
  private DebugCallback  m_debugCallback;
  /**
   * May be null, in which case every UI forwarding method below becomes a no-op.
   */
  private UICallbacks  m_uiCallbacks;
  
  //-------------------------------------------
  
  public KandoJava( Activity activity, DebugCallback debugCallback, UICallbacks uiCallbacks )
  {
    m_activity = null;
    m_debugCallback = null;
    m_uiCallbacks = null;
    
    // Logs the raw arguments via their toString forms before they are stored, so a null listener
    // shows up here as the text "null".
    Log.d(LOG_TAG, "KandoJava activity=" + activity + ", debugCallback=" + debugCallback + ", uiCallbacks=" + uiCallbacks );

    m_activity = activity;
    m_debugCallback = debugCallback;
    m_uiCallbacks = uiCallbacks;
    // Register runs only after all three fields are assigned, so any forwarding method reached
    // from then on sees the supplied listeners. Because it is native, constructing this class
    // throws UnsatisfiedLinkError if the native methods are not yet linked.
    Register();
  }

  /**
   * Chooses between two storage roots. With allowDebugPath true and external storage reporting
   * MEDIA_MOUNTED, it returns the external storage root path. In every other case, such as false,
   * or true while storage is unmounted or read-only, it falls through to the app's private files
   * directory.
   */
  public String GetConfigPath( boolean allowDebugPath )
  {
    if( allowDebugPath )
    {
      String state = Environment.getExternalStorageState();
      // Only the exact MEDIA_MOUNTED state qualifies. MEDIA_MOUNTED_READ_ONLY, for example, fails
      // this equals test and falls through to internal storage.
      if( Environment.MEDIA_MOUNTED.equals( state ) )
      {
        return Environment.getExternalStorageDirectory().getPath();
      }
    }

    // Goes through the application context rather than the Activity itself. This dereferences
    // m_activity, so a null Activity passed to the constructor fails here with a
    // NullPointerException.
    File storageDir = m_activity.getApplicationContext().getFilesDir();
    return storageDir.getAbsolutePath();
  }
  
  //-------------------------------------------
  // Callback members

  public void DebugInfoCallback( String tag, String message )
  {
    // The null check lets the class run without a debug listener. The tag and message are passed
    // on unchanged.
    if( m_debugCallback != null )  m_debugCallback.DebugInfoCallback( tag, message );
  }

  // CALLBACK ------------------------

  public class DispatchResponseObj
  {
    public int  m_context;
    public int  m_commandResult;
  };
  
  /**
   * An object wrapper around one int, passed to the asynchronous native calls. Being an object, it
   * lets the callee write m_context back to the caller, which a bare int parameter could not. As
   * an inner class, it is created through an existing instance of the outer class.
   */
  public class ContextObj
  {
      public int  m_context;
  }
  
  /**
   * The listener type accepted by my2KPostInit and the SSO request methods. It receives a context,
   * a callback type and a user context, all as ints, and returns an int.
   */
  public interface DispatcherCallback
  {
      public int Callback( int context, int cbType, int userContext );
  }
  
  public native int     DispatchHandler( int context, DispatchResponseObj info );
  
  /**
   * Each UI forwarding method from here on passes its arguments through unchanged when a
   * UICallbacks listener is set. Otherwise it returns without effect, and none of them return a
   * value to the caller.
   */
  public void MenuChoiceInfoCallback( String title, String text, String buttons, int container )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.MenuChoiceInfoCallback( title, text, buttons, container );
  }

  public void LogonInfoCallback( String title, String text, String buttons, int container )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.LogonInfoCallback( title, text, buttons, container );
  }

  public void PlatformInfoCallback( int container )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.PlatformInfoCallback( container );
  }

  public void NewAccountInfoCallback( String title, String text, String buttons, int container )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.NewAccountInfoCallback( title, text, buttons, container );
  }

  public void DOBInfoCallback( String title, String text, String buttons, int container )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.DOBInfoCallback( title, text, buttons, container );
  }

  /**
   * Unlike the container-style callbacks, this one carries two extra ints, accessControlList and
   * acceptanceOut, forwarded as-is. SSOGetAccessControlListCount and SSOGetAccessControlItem take
   * ints of the same kind.
   */
  public void AccessControlPermissionCallback( String title, String text, String buttons, int accessControlList, int acceptanceOut )
  {
    if( m_uiCallbacks != null )  m_uiCallbacks.AccessControlPermissionCallback( title, text, buttons, accessControlList, acceptanceOut );
  }

  public void LegalAcceptanceCallback( String title, String text, String buttons, int legalDocList, int acceptanceOut )
  {
    if( m_uiCallbacks != null )  m_uiCallbacks.LegalAcceptanceCallback( title, text, buttons, legalDocList, acceptanceOut );
  }

  public void TOSAcceptCallback( String title, String text, String buttons, int container )
  {
    if( m_uiCallbacks != null )  m_uiCallbacks.TOSAcceptCallback( title, text, buttons, container );
  }

  public void ConnectionStatusCallback( String title, String text, String buttons )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.ConnectionStatusCallback( title, text, buttons );
  }

  public void LoggedOffCallback( String title, String text, String buttons )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.LoggedOffCallback( title, text, buttons );
  }

  /**
   * Carries a boolean and a float instead of button text. The float maxTime is forwarded without
   * any range check.
   */
  public void BusyStatusCallback( String title, boolean isBusy, float maxTime )
  {
    if( m_uiCallbacks != null ) m_uiCallbacks.BusyStatusCallback( title, isBusy, maxTime );
  }
  
  //-------------------------------------------
  // Debug Callback members

  public interface DebugCallback
  {
    void DebugInfoCallback( String tag, String message );
  }
  

  //-------------------------------------------
  // UICallbacks members
  
  public interface UICallbacks
  {
    void MenuChoiceInfoCallback( String title, String text, String buttons, int container );
    void LogonInfoCallback( String title, String text, String buttons, int container );
    void PlatformInfoCallback( int container );
    void NewAccountInfoCallback( String title, String text, String buttons, int container );
    void DOBInfoCallback( String title, String text, String buttons, int container );
    void AccessControlPermissionCallback( String title, String text, String buttons, int accessControlList, int acceptanceOut );
    void LegalAcceptanceCallback(String title, String text, String buttons, int legalDocList, int acceptanceOut );
    void TOSAcceptCallback( String title, String text, String buttons, int container );
    void ConnectionStatusCallback( String title, String text, String buttons );
    void LoggedOffCallback( String title, String text, String buttons );
    void BusyStatusCallback( String title, boolean isBusy, float maxTime );
  }

  
  //-------------------------------------------
  // Version etc members

  public native String GetWrapperVersionString();
  /**
   * These query and toggle state held on the native side. Nothing in this class caches the values,
   * so each call crosses JNI afresh.
   */
  public native boolean isKandoDebugMode();
  public native void    setKandoDebugMode( boolean val );
  public native boolean isKandoRestLogMode();
  public native void    setKandoRestLogMode( boolean val );
  public native boolean isKandoOnline();
  public native boolean isKandoBusy();
  public native boolean areSSOLogonTokensCached();
  public native boolean isSSOLoggedIn();

  
  //-------------------------------------------
  // KAPI methods
  
  public native void    Register();
  public native void    Unregister();

  public native void    setKandoClientInfo( String clientId, String clientVersion );
  
  /**
   * The second argument takes one of the MY2K_PATHTYPE_ values defined below. Note that their
   * numbers do not follow the order listed in this comment.
   */
  public native void    my2KInit( int my2KInit_flags, int my2KInit_pathType );              // MY2K_PATHTYPE_TEMPORARY_FILE, MY2K_PATHTYPE_PERMANENT_FILE, MY2K_PATHTYPE_LOG_FILE, MY2K_PATHTYPE_GAME_DATA_FILE
  /**
   * Unlike my2KInit, this takes an app id together with a ContextObj and DispatcherCallback, the
   * same trio the asynchronous SSO requests use, and returns an int result.
   */
  public native int     my2KPostInit( int my2KInit_flags, String my2KInit_appId, ContextObj contextObj, DispatcherCallback callback );
  public native void    my2KDeinit();


  //-------------------------------------------
  // KAPI Dispatcher methods

  public native int     CreateContainer();
  public native void    DeleteContainer( int containerID );
  public native void    ClearContainer( int containerID );
  public native boolean IsContainerEmpty( int containerID );

  /**
   * The three setters differ only in value type. Each stores the value under a string key in the
   * container named by containerID.
   */
  public native void    SetContainerValue( int containerID, String KeyString, String valueString );
  public native void    SetContainerIntValue( int containerID, String KeyString, int valueInt );
  public native void    SetContainerBoolValue( int containerID, String KeyString, boolean valueBoolean );

  /**
   * Typed getters matching the setters above. GetContainerSubContainer returns a nested
   * container's id, so the result can be fed back into any container method.
   */
  public native String  GetContainerValue( int containerID, String key );
  public native int     GetContainerIntValue( int containerID, String key );
  public native int     GetContainerSubContainer( int containerID, String key );
  public native int     SetDispatchEventComplete( int context );                            // returns result code

  // API functions
  
  public native int     SSOGetSupportedLanguages( int my2KInit_flags, int container, ContextObj contextObj, DispatcherCallback callback );
  public native int     SSOLoadStrings( int my2KInit_flags, String ISO_language, ContextObj contextObj, DispatcherCallback callback );
  /**
   * Fills the container passed as resultContainer rather than returning the strings, so the caller
   * reads them back with the container getters.
   */
  public native int     SSOGetStrings( String IDType, int resultContainer );
  public native String  SSOGetString( String String_ID );
  public native int     SSOMenu( int my2KInit_flags, String SSOMenu_name, int SSOMenu_mask, ContextObj contextObj, DispatcherCallback callback );
  public native int     SSOLogon( int my2KInit_flags, String SSOLogon_name, int SSOLogon_mask, ContextObj contextObj, DispatcherCallback callback );
  public native int     SSOLogoff( int my2KInit_flags, ContextObj contextObj, DispatcherCallback callback );

  //-------------------------------------------
  // Dispatcher Response methods
  // SSO_SUCCESS (0), SSO_FAILED(-1), SSO_UI_MENU_RUN_LOGON (1), etc

  public native int     DispatcherGetAPIType( int context );                               // API type action (e.g. LOGON)
  public native int     DispatcherGetSSOResult( int context );                              // SSO action result (e.g. SSO_FAILED)
  public native int     DispatcherGetCommonResult( int context );                           // Common result (e.g. COMMON_FAILED)

  /**
   * Writes into the supplied container rather than returning a value, in the same style as
   * SSOGetStrings.
   */
  public native void    SSOGetAccessControlItem( String accessControlData, int container );
  public native int     SSOGetAccessControlListCount( int accessControlList );
  public native void    SSOGetLanguage( int intParam1 );
  /**
   * Takes a buttons string plus an int id, the same buttons string the UI callbacks carry. Ints of
   * the BTN_ kind at the end of this class fit the buttonId position.
   */
  public native String  SSOGetButtonText( String buttons, int buttonId );

  public native int     SSOUITest( int my2KInit_flags );

 
  //------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------
  //------------------------------------------------------------------------------------
  
  static final public String KANDO_DEFAULT_LOCALE_STRING = "en-US";
    
  // globally visible constants

  static final public int ACCOUNT_TYPE_INVALID  = 0;
  static final public int ACCOUNT_TYPE_ANONYMOUS  = 1;
  static final public int ACCOUNT_TYPE_PLATFORM  = 2;
  static final public int ACCOUNT_TYPE_FULL  = 3;

  /**
   * The values do not follow declaration order. Temporary is 0, log is 1, permanent is 2 and game
   * data is 3, so always refer to these by name rather than by position.
   */
  static final public int MY2K_PATHTYPE_TEMPORARY_FILE  = 0;
  static final public int MY2K_PATHTYPE_PERMANENT_FILE  = 2;
  static final public int MY2K_PATHTYPE_LOG_FILE  = 1;
  static final public int MY2K_PATHTYPE_GAME_DATA_FILE  = 3;

  /**
   * API_TYPE_ values run contiguously from 0 to 11 and are what DispatcherGetAPIType reports.
   */
  static final public int API_TYPE_UNKNOWN  = 0;
  static final public int API_TYPE_COMMON  = 1;
  static final public int API_TYPE_SSO  = 2;
  static final public int API_TYPE_ENTITLEMENTS  = 3;
  static final public int API_TYPE_TELEMETRY  = 4;
  static final public int API_TYPE_STORAGE  = 5;
  static final public int API_TYPE_STOREFRONT  = 6;
  static final public int API_TYPE_APPLICATION  = 7;
  static final public int API_TYPE_PLAYER  = 8;
  static final public int API_TYPE_LEGAL  = 9;
  static final public int API_TYPE_SESSION  = 10;
  static final public int API_TYPE_LANGUAGES  = 11;
  
  /**
   * Status values span -5 to 4. The negative ones and 0 and 1 are named as offline states, while 3
   * and 4 are the online states. COMMON_STATUS_OFFLINE_LEGAL_ACCEPTED equals COMMON_SUCCESS
   * numerically, so a status can be told apart from a result only by where it came from.
   */
  static final public int COMMOM_STATUS_OFFLINE_BANNED = -4;
  static final public int COMMON_STATUS_OFFLINE = -5;
  static final public int COMMON_STATUS_OFFLINE_LEGAL_ACCEPTED = 0;
  static final public int COMMON_STATUS_OFFLINE_REJECTED_BLOCKED = -3;
  static final public int COMMON_STATUS_OFFLINE_REJECTED_WHITELIST = -2;
  static final public int COMMON_STATUS_OFFLINE_REJECTED_CAPACITY = -1;
  static final public int COMMON_STATUS_OFFLINE_LOGGED_IN_CACHED = 1;
  static final public int COMMON_STATUS_OFFLINE_LOGGED_IN = 2;
  static final public int COMMON_STATUS_ONLINE = 3;
  static final public int COMMON_STATUS_ONLINE_LOGGED_IN = 4;
  /**
   * Non-negative COMMON_ values, from 0 to 5, are success variants and negative ones are failures.
   * No COMMON_ constant here takes -16.
   */
  static final public int COMMON_SUCCESS = 0;
  static final public int COMMON_FAILED = -1;
  static final public int COMMON_FAILED_NOT_FOUND = -2;
  static final public int COMMON_FAILED_INTERNAL_SERVER_ERROR = -3;
  static final public int COMMON_FAILED_INVALID_SERVER_RESPONSE = -4;
  static final public int COMMON_FAILED_INVALID_PARAMETERS = -5;
  static final public int COMMON_FAILED_INVALID_CREDENTIALS = -6;
  static final public int COMMON_FAILED_INVALID_APP_ID = -7;
  static final public int COMMON_FAILED_API_BUSY = -8;
  static final public int COMMON_FAILED_APP_BLOCKED = -9;
  static final public int COMMON_FAILED_NOT_LOGGED_IN = -10;
  static final public int COMMON_FAILED_OUT_OF_MEMORY = -11;
  static final public int COMMON_FAILED_OFFLINE = -12;
  static final public int COMMON_FAILED_API_NOT_INITIALIZED = -13;
  static final public int COMMON_FAILED_INVALID_CONTEXT = -14;
  static final public int COMMON_FAILED_AT_CAPACITY = -15;
  static final public int COMMON_FAILED_WHITELIST = -17;
  static final public int COMMON_SUCCESS_OFFLINE_MODE = 1;
  static final public int COMMON_SUCCESS_POLLING_STARTED = 2;
  static final public int COMMON_SUCCESS_POLLING_CONTINUE = 3;
  static final public int COMMON_SUCCESS_WAITING_EVENT = 4;
  static final public int COMMON_SUCCESS_NOTHING_TO_DISPATCH = 5;

  /**
   * SSO_ success variants run from 0 to 13. Polling and waiting states take 14 to 16, and failures
   * run from -1 down to -28. A check such as result >= 0 therefore also counts the polling states
   * as non-failure.
   */
  static final public int SSO_SUCCESS = 0;
  static final public int SSO_SUCCESS_LOGOFF = 1;
  static final public int SSO_SUCCESS_LOGOFF_OFFLINE = 2;
  static final public int SSO_SUCCESS_VERIFIED = 3;
  static final public int SSO_SUCCESS_NEW_ACCOUNT = 4;
  static final public int SSO_SUCCESS_ANONYMOUS = 5;
  static final public int SSO_SUCCESS_LINK_FAILED = 6;
  static final public int SSO_SUCCESS_UNLINK_FAILED = 7;
  static final public int SSO_SUCCESS_CREATE_LINK_FAILED = 8;
  static final public int SSO_SUCCESS_CACHED_RESULTS = 9;
  static final public int SSO_SUCCESS_PLATFORM_ALREADY_LINKED = 10;
  static final public int SSO_SUCCESS_FULL_ALREADY_LINKED = 11;
  static final public int SSO_SUCCESS_NOT_OLD_ENOUGH = 12;
  static final public int SSO_SUCCESS_UPGRADE_FAILED = 13;
  static final public int SSO_POLLING_STARTED = 14;
  static final public int SSO_POLLING_CONTINUE = 15;
  static final public int SSO_WAITING_EVENT = 16;
  static final public int SSO_FAILED = -1;
  static final public int SSO_FAILED_NO_NEW_ACCOUNTS = -2;
  static final public int SSO_FAILED_INVALID_CREDENTIALS = -3;
  static final public int SSO_FAILED_LOCKED = -4;
  static final public int SSO_FAILED_NOT_VERIFIED = -5;
  static final public int SSO_FAILED_NOT_LOGGED_IN = -6;
  static final public int SSO_FAILED_ALREADY_LOGGED_IN = -7;
  static final public int SSO_FAILED_API_BUSY = -8;
  static final public int SSO_FAILED_OFFLINE = -9;
  static final public int SSO_FAILED_OFFLINE_NO_STATUS = -10;
  static final public int SSO_FAILED_PLATFORM_ALREADY_LINKED = -11;
  static final public int SSO_FAILED_FULL_ALREADY_LINKED = -12;
  static final public int SSO_FAILED_MUST_BE_INTERACTIVE = -13;
  static final public int SSO_FAILED_NO_DOORMAN_SERVICEDEFS = -14;
  static final public int SSO_FAILED_USER_BANNED = -15;
  static final public int SSO_FAILED_INVALID_PARAMETERS = -16;
  static final public int SSO_FAILED_MUST_AGREE = -17;
  static final public int SSO_FAILED_NOT_OLD_ENOUGH = -18;
  static final public int SSO_FAILED_INVALID_CONTEXT = -19;
  static final public int SSO_FAILED_API_NOT_INITIALIZED = -20;
  static final public int SSO_FAILED_OUT_OF_MEMORY = -21;
  static final public int SSO_FAILED_INVALID_APP_ID = -22;
  static final public int SSO_FAILED_INVALID_SERVER_RESPONSE = -23;
  static final public int SSO_FAILED_INTERNAL_SERVER_ERROR = -24;
  static final public int SSO_FAILED_NOT_FOUND = -25;
  static final public int SSO_FAILED_OFFLINE_TOS_ACCEPTED = -26;
  static final public int SSO_FAILED_AT_CAPACITY = -27;
  static final public int SSO_FAILED_WHITELIST = -28;
  /**
   * The SSO_UI_ groups reuse small numbers that SSO_ results also use. For example,
   * SSO_UI_MENU_RUN_LOGON and SSO_SUCCESS_LOGOFF are both 1, so keep each value with its own
   * group.
   */
  static final public int SSO_UI_MENU_CANCEL = 0;
  static final public int SSO_UI_MENU_RUN_LOGON = 1;
  static final public int SSO_UI_MENU_RUN_CREATE = 2;
  static final public int SSO_UI_MENU_RUN_LOGOFF = 3;
  /**
   * Logon-info outcomes range from -2 to 4, with 0 meaning cancel, as in the menu and new-account
   * groups.
   */
  static final public int SSO_UI_LOGONINFO_FAILED_AGE_GATE = -1;
  static final public int SSO_UI_LOGONINFO_FAILED = -2;
  static final public int SSO_UI_LOGONINFO_CANCEL = 0;
  static final public int SSO_UI_LOGONINFO_CREATE_NEW_ACCOUNT_UI = 1;
  static final public int SSO_UI_LOGONINFO_CREATE_NEW_ACCOUNT = 2;
  static final public int SSO_UI_LOGONINFO_LOGON = 3;
  static final public int SSO_UI_LOGONINFO_1STPARTY_PLAYER_ID = 4;
  static final public int SSO_UI_NEWACCOUNTINFO_FAILED = -1;
  static final public int SSO_UI_NEWACCOUNTINFO_CANCEL = 0;
  static final public int SSO_UI_NEWACCOUNTINFO_CREATE_NEW_ACCOUNT = 1;
  /**
   * Age groups run from 0 for unknown up to 3 for adult.
   */
  static final public int SSO_UI_AGEGROUPINFO_UNKNOWN = 0;
  static final public int SSO_UI_AGEGROUPINFO_CHILD = 1;
  static final public int SSO_UI_AGEGROUPINFO_TEENAGER = 2;
  static final public int SSO_UI_AGEGROUPINFO_ADULT = 3;
  static final public int SSO_UI_DOBINFO_CANCEL = 0;
  static final public int SSO_UI_DOBINFO_SUBMIT = 1;

  /**
   * Dispatch codes number the same ideas differently from other families. Polling started is 1
   * here, 2 in the COMMON_ family and 14 in the SSO_ family, so values must not be carried across
   * families.
   */
  static final public int DISPATCH_SUCCESS = 0;
  static final public int DISPATCH_POLLING_STARTED = 1;
  static final public int DISPATCH_POLLING_CONTINUE = 2;
  static final public int DISPATCH_WAITING_EVENT = 3;
  static final public int DISPATCH_NOTHING_TO_DISPATCH = 4;
  static final public int DISPATCH_FAILED = -1;
  static final public int DISPATCH_FAILED_RECURSIVE = -2;

  // FLAGS
  
  // common init flags
  static final public int COMMON_DEFAULT  = 0x00000000;
  static final public int COMMON_SILENT  =  0x00010000;
  static final public int COMMON_TOKEN_ONLY  = 0x00040000;
  static final public int COMMON_DONT_SHOW_BUSY  = 0x00020000;
  static final public int COMMON_UNRESTRICT_AGE_GATE  = 0x00100000;
  static final public int COMMON_MERGE_AGE_GATE  = 0x00080000;
  static final public int COMMON_NO_ANONYMOUS_ACCOUNTS  = 0x00400000;
  static final public int COMMON_MERGE_TOS_PP  = 0x00200000;
  static final public int COMMON_NON_VERBOSE  = 0x20000000;
  static final public int COMMON_DO_NOT_DELETE_PARAMS  = 0x02000000;
  static final public int COMMON_POLLING_MODE  = 0x00800000;
  static final public int COMMON_NO_OFFLINE_MODE  = 0x01000000;
  static final public int COMMON_OFFLINE_MODE  = 0x10000000;
  static final public int COMMON_NO_1STCONTACT_TOS  = 0x04000000;


  // menu flags
  static final public int MENU_DEFAULT  = 0x00000000;
  static final public int MENU_TOKEN_ONLY  = 0x00040000;
  static final public int MENU_DONT_SHOW_BUSY  = 0x00020000;
  static final public int MENU_UNRESTRICT_AGE_GATE  = 0x00100000;
  static final public int MENU_MERGE_AGE_GATE  = 0x00080000;
  static final public int MENU_NO_ANONYMOUS_ACCOUNTS  = 0x00400000;
  static final public int MENU_MERGE_TOS_PP  = 0x00200000;
  static final public int MENU_NON_VERBOSE  = 0x20000000;
  static final public int MENU_DO_NOT_DELETE_PARAMS  = 0x02000000;
  static final public int MENU_POLLING_MODE  = 0x00800000;
  static final public int MENU_NO_OFFLINE_MODE  = 0x01000000;
  static final public int MENU_NO_1STCONTACT_TOS  = 0x04000000;
  static final public int MENU_NO_ACCOUNT_CREATION  = 0x00000002;
  static final public int MENU_NO_LOGOFF  = 0x00000001;
  static final public int MENU_1STPARTY_PLAYER_ID  = 0x00000004;
  /**
   * These three are the CREATE_PERMISSIONS_ values shifted left by 8 bits.
   * CREATE_PERMISSIONS_PLATFORM is 0x2, which becomes 0x200 here, keeping them clear of the low
   * menu bits.
   */
  static final public int MENU_CREATE_PERMISSIONS_ANON  = 0x00000100;
  static final public int MENU_CREATE_PERMISSIONS_PLAT = 0x00000200;
  static final public int MENU_CREATE_PERMISSIONS_FULL = 0x00000400;
  
  // login flags
  static final public int LOGON_DEFAULT  = 0x00000000;
  static final public int LOGON_SILENT  = 0x00010000;
  static final public int LOGON_TOKEN_ONLY  = 0x00040000;
  static final public int LOGON_DONT_SHOW_BUSY  = 0x00020000;
  static final public int LOGON_UNRESTRICT_AGE_GATE  = 0x00100000;
  static final public int LOGON_MERGE_AGE_GATE  = 0x00080000;
  static final public int LOGON_NO_ANONYMOUS_ACCOUNTS  = 0x00400000;
  static final public int LOGON_MERGE_TOS_PP  = 0x00200000;
  static final public int LOGON_NON_VERBOSE  = 0x20000000;
  static final public int LOGON_DO_NOT_DELETE_PARAMS  = 0x02000000;
  static final public int LOGON_POLLING_MODE  = 0x00800000;
  static final public int LOGON_NO_OFFLINE_MODE  = 0x01000000;
  static final public int LOGON_NO_1STCONTACT_TOS  = 0x04000000;
  static final public int LOGON_CREATE_NEW_ACCOUNT  = 0x00000001;
  static final public int LOGON_UNLINK_ACCOUNTS  = 0x00000010;
  static final public int LOGON_LINK_ACCOUNTS  = 0x00000008;
  static final public int LOGON_UPGRADE_ACCOUNT  = 0x00000020;
  static final public int LOGON_1STPARTY_PLAYER_ID  = 0x00000004;
  static final public int LOGON_CREATE_PERMISSIONS_ANON  = 0x00000100;
  static final public int LOGON_CREATE_PERMISSIONS_PLAT = 0x00000200;
  static final public int LOGON_CREATE_PERMISSIONS_FULL = 0x00000400;

  // logoff flags
  static final public int LOGOFF_DEFAULT  = 0x00000000;
  static final public int LOGOFF_SILENT  = 0x00010000;
  static final public int LOGOFF_DONT_SHOW_BUSY  = 0x00020000;
  static final public int LOGOFF_POLLING_MODE  = 0x00800000;
  static final public int LOGOFF_NO_OFFLINE_MODE  = 0x01000000;
  static final public int LOGOFF_CHANGE_USER  = 0x00000001;

  // menu permissions
  static final public int CREATE_PERMISSIONS_NONE  = 0x00000000;
  static final public int CREATE_PERMISSIONS_ANONYMOUS  = 0x00000001;
  static final public int CREATE_PERMISSIONS_PLATFORM  = 0x00000002;
  static final public int CREATE_PERMISSIONS_ANON_OR_PLAT  = 0x00000003;
  static final public int CREATE_PERMISSIONS_FULL  = 0x00000004;
  static final public int CREATE_PERMISSIONS_ALL  = 0x00000007;

  // strings flags
  static final public int STRINGS_DEFAULT  = 0x00000000;
  static final public int STRINGS_SILENT  = 0x00010000;
  static final public int STRINGS_DONT_SHOW_BUSY  = 0x00020000;
  static final public int STRINGS_POLLING_MODE  = 0x00800000;
  static final public int STRINGS_NO_OFFLINE_MODE  = 0x01000000;
  static final public int STRINGS_FORCE_REFRESH  = 0x00000001;
  

  // DISPATCH
  static final public int DISPATCHER_DEFAULT  = 0;
  static final public int DISPATCHER_EVENT_MODE  = 4096;
  static final public int DISPATCHER_LOG  = 16384;  
  static final public int DISPATCHER_RESULT  = 8192;
  static final public int DISPATCHER_UI  = 32768;
  static final public int DISPATCHER_UI_TIMED  = 65536;
  static final public int DISPATCHER_UI_ALL  = ( DISPATCHER_UI | DISPATCHER_UI_TIMED );
  static final public int DISPATCHER_ALL_NON_UI  = ( DISPATCHER_LOG | DISPATCHER_RESULT );
  static final public int DISPATCHER_ALL_NONRESULT  = ( DISPATCHER_LOG | DISPATCHER_UI_ALL );
   

  // Requires resource indices

  public static final int TXT_EMAIL                      = 100;
  public static final int TXT_PASSWORD                   = 101;

  public static final int TXT_DOB                        = 102;
  public static final int TXT_SERVICE                    = 103;

  public static final int TXT_YEAR                       = 104;
  public static final int TXT_MONTH                      = 105;
  public static final int TXT_DAY                        = 106;
  public static final int TXT_TITLE                      = 107;

  /**
   * With these contiguous values, month number n from 1 to 12 maps to TXT_JANUARY + n - 1. For
   * example, 3 gives 110, which is TXT_MARCH.
   */
  public static final int TXT_JANUARY                    = 108;
  public static final int TXT_FEBRUARY                   = 109;
  public static final int TXT_MARCH                      = 110;
  public static final int TXT_APRIL                      = 111;
  public static final int TXT_MAY                        = 112;
  public static final int TXT_JUNE                       = 113;
  public static final int TXT_JULY                       = 114;
  public static final int TXT_AUGUST                     = 115;
  public static final int TXT_SEPTEMBER                  = 116;
  public static final int TXT_OCTOBER                    = 117;
  public static final int TXT_NOVEMBER                   = 118;
  public static final int TXT_DECEMBER                   = 119;
  public static final int TXT_MONTH_FORMAT               = 120;

  public static final int TXT_LINK                       = 121;
  public static final int TXT_UNLINK                     = 122;
  public static final int TXT_CREATE                     = 123;

  public static final int TXT_PAGES                      = 124;

  public static final int TXT_AGREE_ALL_TEXT             = 125; 
  public static final int TXT_POLICY_TITLE               = 126; 

  
  // Requires button indices

  public static final int BTN_OK                         = 0; // OK, Submit
  public static final int BTN_CANCEL                     = 1; // Cancel
  public static final int BTN_CREATE_ACCOUNT             = 2; // Create new account
  public static final int BTN_ACCEPT                     = 3; // Accept
  public static final int BTN_DENY                       = 4; // Deny
  public static final int BTN_I_AGREE                    = 5; // Agree
  public static final int BTN_I_DISAGREE                 = 6; // Disagree
  
  public static final int BTN_LOGON                      = 7; // Logon
  public static final int BTN_LOGOFF                     = 8; // Logoff
  public static final int BTN_I_AGREE_ALL                = 9; // Agree All
  public static final int BTN_I_DISAGREE_ALL             = 10; // Disagree All
  
  public static final int BTN_CHECK_ALL                  = 11; // Check All

  public static final int BTN_NEXT                       = 12; // ->
  public static final int BTN_PREVIOUS                   = 13; // <-

  public static final int BTN_BACK                       = 14; // Back
  
}
