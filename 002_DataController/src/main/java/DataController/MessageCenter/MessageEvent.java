package DataController.MessageCenter;

import Controller.AppController;

import MessageCenter.MessageObject;

import java.util.ArrayList;

public class MessageEvent {
   public static final short P_CLASS_MESSAGE_EVENT = 0x40;                // property class bit for MessageEvent

/**<code><B>public final static short TYPE_NONE = 1;</B></code><BR>
 * Trigger only once if logged on first time after creation
 */
   public final static short TYPE_NONE           = 0x0001;
/**<code><B>public final static short TYPE_ONCE = 2;</B></code><BR>
 * Trigger only once at specified time
 */
   public final static short TYPE_ONCE           = 0x0002;
/**<code><B>public final static short TYPE_REPETITIVE = 4;</B></code><BR>
 * Trigger repetitively (one day after trigger interval)
 */
   public final static short TYPE_REPETITIVE     = 0x0004;
/**<code><B>public final static short TYPE_LOGON = 8;</B></code><BR>
 * Trigger on Logon (independent of last show time) and only once as soon as trigger time is reached
 */
   public final static short TYPE_LOGON          = 0x0008;
/**<code><B>public final static short TYPE_ALERT_POPUP = 16;</B></code><BR>
 * asynchronously checked for due MessageEvent after logon (check every second) and show as soon as trigger time is reached
 */
   public final static short TYPE_ALERT_POPUP    = 0x0010;
/**<code><B>public final static short TYPE_ALL = TYPE_NONE + TYPE_ONCE + ...</B></code><BR>
 * all types.
 */
   public final static short TYPE_ALL            = TYPE_NONE + TYPE_ONCE +  TYPE_REPETITIVE + TYPE_LOGON + TYPE_ALERT_POPUP;
   
   /**
    * Status bits start at 0x0100, above TYPE_ALL (0x001F), so type bits and status bits share one
    * bitfield without overlapping and each can be tested with its own mask.
    */
   public final static short STATUS_PENDING       = 0x0100;      // message was created, but has never been shown since
   public final static short STATUS_FINISHED      = 0x0200;      // message has shown once to all assigned users
   public final static short STATUS_EXPIRED       = 0x0400;      // message has expired
   public final static short STATUS_ABORTED       = 0x0800;      // message has been aborted by user or due to postpone limit
   
   ////////////////////////////////////////////////////////////////////////////////////////////////
   // data
   public int regNr;                // the unique ID for that object
   public long timestamp;           // timestamp of creation of list item
   public String modUser;           // user that created that item (third word of "user name")
   
   public long messageId;           // message ID
   public String triggerIdents;     // trigger idents
   public int triggerRatings;       // trigger ratings
   public String title;             // message title
   public String message;           // message itself
   public long submissionDate;      // submission date
   public long triggerTime;         // trigger time until postponed ...
   public long postponedTime;       // ... this is initialized with triggerTime, but due to repetitive trigger may differ
   public long expireTime;          // if now > expireTime, message will not be shown any more
   public short bitfield;           // various status bits
   ////////////////////////////////////////////////////////////////////////////////////////////////
   
   public static void checkForDueMessages(long now, boolean logonTrigger) {
      int i;

      // Walks every stored event and shows those that are due for the current user. The value of
      // now must be in the same unit as postponedTime and expireTime.
      ArrayList<MessageEvent> array = MessageEventData.instance().array;
      for (i=0; i<array.size(); i++) {
         MessageEvent messageEvent = array.get(i);
         int noIdent = 0,     // no ident assigned
             identOk = 0,     // ident assigned and matching this user
             noRating = 0,    // no rating assigned
             ratingOk = 0;    // rating assigned and matching this user
         boolean due = false,
                 logonOk = true,
                 show = false;

         // If any of the finished, expired or aborted bits is set, the event is skipped whatever
         // its times are.
         if ((messageEvent.bitfield & (STATUS_FINISHED+STATUS_EXPIRED+STATUS_ABORTED)) != 0) continue;  // finished
         if (messageEvent.postponedTime < now) due = true;
         // This check runs after the due check so that it can override it. An expireTime of 0
         // means the event never expires. Otherwise an expired event is never due, even once
         // postponedTime has passed.
         if (messageEvent.expireTime > 0 && messageEvent.expireTime < now) due = false;
         // Logon-type events are shown only on a call with logonTrigger true. All other types
         // ignore this flag.
         if ((messageEvent.bitfield & TYPE_LOGON) != 0 && !logonTrigger) logonOk = false;
         
         // An ident string shorter than two characters counts as no ident assigned. An empty or
         // one-character value therefore does not restrict the audience.
         if (messageEvent.triggerIdents == null || messageEvent.triggerIdents.length() < 2) noIdent = 1;
         else { // if present, the ident must serve for this user explicitly
            // This is a plain substring test. The user's memberIdent only has to occur somewhere
            // inside triggerIdents, and no separator is parsed.
            if (messageEvent.triggerIdents != null && messageEvent.triggerIdents.contains(AppController.userEnv.currentUser.memberIdent))
               identOk = 1;
         }

         // triggerRatings is a bit mask. Any bit it shares with the user's ratings is a match; for
         // example, 0x06 & 0x02 is 0x02, which is non-zero.
         if (messageEvent.triggerRatings == 0) noRating = 1;
         else if ((messageEvent.triggerRatings & AppController.userEnv.currentUser.ratings) != 0) ratingOk = 1;

         // shown to everybody if neither ident nor rating is assigned, otherwise only on a match of either
         if (noIdent == 1 && noRating == 1) show = true;
         else if (identOk == 1 || ratingOk == 1) show = true;

         if (logonOk == true && due == true && show == true) { // ok, we show it
            // This loop changes no status bit and no time field of the event.
            MessageObject.showObject(messageEvent);
         }
      } // for each message event
   } // checkForDueMessages
   
   public static String convert2Text(MessageEvent messageEvent, short property) {
      String result = "";
      
      if (messageEvent == null) return "UNKNOWN";
      switch (property) {
      default:
         return "UNKNOWN";
      }
   } // convert2Text
   
   public static int compare(MessageEvent messageEvent, short targetProp, String pattern) {
      int result = -1;
      
      if (messageEvent == null) return -1;
      switch (targetProp) {
      default:
         return(result);
      }
   } // compare
   
   public static boolean isValid(MessageEvent messageEvent, short targetProp) {
      boolean res = false;
      
      if (messageEvent == null) return false;
      switch (targetProp) {
      default:
         return res;
      }
   } // isValid
   
   /**
    * Field-by-field copy in which the strings are shared rather than duplicated.
    */
   public void copy(MessageEvent messageEvent) {
      // copy data
      this.regNr = messageEvent.regNr;                     // the unique ID for that object
      timestamp = messageEvent.timestamp;           // timestamp of creation of list item
      modUser = messageEvent.modUser;           // user that created that item (third word of "user name")
      
      messageId = messageEvent.messageId;           // message ID
      triggerIdents = messageEvent.triggerIdents;     // trigger idents
      triggerRatings = messageEvent.triggerRatings;       // trigger ratings
      title = messageEvent.title;             // message title
      message = messageEvent.message;           // message itself
      submissionDate = messageEvent.submissionDate;      // submission date
      triggerTime = messageEvent.triggerTime;         // trigger time until postponed ...
      postponedTime = messageEvent.postponedTime;       // ... this is initialized with triggerTime, but due to repetitive trigger may differ
      expireTime = messageEvent.expireTime;          // if now > expireTime, message will not be shown any more
      bitfield = messageEvent.bitfield;           // various status bits
   } // copy
   
   public static void printCleanup() {}
}
