/*
 * Collects notification settings through chained setters and turns them into a NotificationCompat
 * notification in build, which notify posts under a given id. The title and text setters take a
 * string or plurals resource id and resolve it at once against the context. build assembles the
 * base notification and an optional lock-screen public version. On Jelly Bean and later it adds
 * wearable extras and, when a layout resource is set, an expanded RemoteViews whose click targets
 * come from addAction.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;

import java.util.ArrayList;

public class NotificationBuilder {

    private Context context;
    private String title;
    private String text;
    private int smallIcon;
    /**
     * This is a color resource id, not a color value. build resolves it with getColor, so it must
     * be a valid id before build is called.
     */
    private int color;
    private String bigTitle;
    private String bigText;
    private int largeIcon;
    private int bigColor;
    private PendingIntent contentIntent;
    private boolean autoCancel;
    private boolean ongoing;
    private String subText;
    /**
     * Drawable resource id used as the wearable background; 0 means none.
     */
    private int bigPicture;
    /**
     * Layout resource id for the expanded view; 0 means the standard layout.
     */
    private int contentView;
    /**
     * Keys are view ids in the contentView layout; values are the intents fired when those views
     * are clicked.
     */
    private SparseArray<PendingIntent> actions = new SparseArray<>();
    private ArrayList<NotificationCompat.Action> pages = new ArrayList<>();
    /**
     * Added to the notification as regular actions, only on Jelly Bean and later.
     */
    private ArrayList<NotificationCompat.Action> wearActions = new ArrayList<>();
    private boolean wearable;
    private ArrayList<Notification> wearPages = new ArrayList<>(0);
    private boolean onlyAlertOnce;
    private PendingIntent deleteIntent;
    /**
     * Stays at the default priority unless setPriority is called.
     */
    private int priority = NotificationCompat.PRIORITY_DEFAULT;
    private String category;


    public NotificationBuilder(Context context) {
        this.context = context;
    }

    /**
     * Each text setter resolves its resource right away, so the args must fit that resource's
     * format; see resolveString.
     */
    public NotificationBuilder setBigTitle(int resource, Object... args) {
        this.bigTitle = resolveString(resource, args);
        return this;
    }

    public NotificationBuilder setTitle(int resource, Object... args) {
        this.title = resolveString(resource, args);
        return this;
    }

    public NotificationBuilder setBigText(int resource, Object... args) {
        this.bigText = resolveString(resource, args);
        return this;
    }

    public NotificationBuilder setText(int resource, Object... args) {
        this.text = resolveString(resource, args);
        return this;
    }

    public NotificationBuilder setLargeIcon(int largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationBuilder setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationBuilder setBigColor(int color) {
        this.bigColor = color;
        return this;
    }

    public NotificationBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public NotificationBuilder setAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
        return this;
    }

    public NotificationBuilder setBigPicture(int picture) {
        this.bigPicture = picture;
        return this;
    }

    public NotificationBuilder setContentView(int content) {
        this.contentView = content;
        return this;
    }

    /**
     * append is cheapest for ascending ids; an id given twice keeps only the later intent.
     */
    public NotificationBuilder addAction(int id, PendingIntent pendingIntent) {
        actions.append(id, pendingIntent);
        return this;
    }

    public NotificationBuilder addWearAction(int icon, int label, PendingIntent intent) {
        // The label resource is resolved with no format arguments.
        wearActions.add(new NotificationCompat.Action.Builder(icon, resolveString(label), intent).build());
        return this;
    }

    public NotificationBuilder setOnlyAlertOnce(boolean onlyAlertOnce) {
        this.onlyAlertOnce = onlyAlertOnce;
        return this;
    }

    public NotificationBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public NotificationBuilder setCategory(String category) {
        this.category = category;
        return this;
    }

    /**
     * Copies the scalar settings into a fresh builder. In the copy, actions, pages, wear actions,
     * wear pages, wearable and onlyAlertOnce stay at their defaults.
     */
    public NotificationBuilder copy() {
        NotificationBuilder builder = new NotificationBuilder(context);
        builder.context = context;
        builder.title = title;
        builder.text = text;
        builder.smallIcon = smallIcon;
        builder.color = color;
        builder.bigTitle = bigTitle;
        builder.bigText = bigText;
        builder.largeIcon = largeIcon;
        builder.bigColor = bigColor;
        builder.contentIntent = contentIntent;
        builder.autoCancel = autoCancel;
        builder.ongoing = ongoing;
        builder.subText = subText;
        builder.bigPicture = bigPicture;
        builder.contentView = contentView;
        builder.deleteIntent = deleteIntent;
        builder.priority = priority;
        builder.category = category;
        return builder;
    }

    /**
     * Delegates to copy, so the result has the same contents as copy's and Object.clone is never
     * called.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public NotificationBuilder setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
        return this;
    }

    public NotificationBuilder setWearable(boolean wearable) {
        this.wearable = wearable;
        return this;
    }

    /**
     * Picks the lookup by resource type name. A string resource is formatted with all args. A
     * plurals resource takes args[0] as the quantity and is formatted with all args, e.g. (3)
     * gives the form for quantity 3 formatted with 3. Any other type throws
     * IllegalArgumentException.
     */
    private String resolveString(int resource, Object... args) {
        String type = context.getResources().getResourceTypeName(resource);
        final String string;
        switch (type) {
            case "string":
                string = context.getString(resource, args);
                break;
            case "plurals":
                // Checked first because the quantity is unboxed from args[0]; a missing or
                // non-Integer first argument is rejected.
                if ((args.length == 0) || !(args[0] instanceof Integer)) {
                    throw new IllegalArgumentException("First arg must be a int");
                }
                string = context.getResources().getQuantityString(resource, (Integer)args[0], args);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unsupported resource type \"" + type + "\".");
        }
        return string;
    }

    public Notification build() {

        // VISIBILITY_PRIVATE shows the public version, when one is set, in place of the content on
        // a secure lock screen.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setColor(context.getResources().getColor(color))
                .setCategory(category)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setContentIntent(contentIntent)
                .setAutoCancel(autoCancel)
                .setOngoing(ongoing)
                .setSubText(subText)
                .setDeleteIntent(deleteIntent)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setPriority(priority);

        // The public (lock screen) version exists only when bigText is set. bigColor must then
        // also be a valid color resource, and largeIcon serves as its small icon.
        if (bigText != null) {
            NotificationCompat.Builder bigBuilder = new NotificationCompat.Builder(context)
                    .setColor(context.getResources().getColor(bigColor))
                    .setSmallIcon(largeIcon)
                    .setContentText(bigText)
                    .setContentTitle(bigTitle);

            builder.setPublicVersion(bigBuilder.build());
        }

        Notification notification;
        // Below Jelly Bean only the base notification and the public version are built; wearable
        // extras, wear actions, the big text style and the custom view are all skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The extender is attached only when there is a background picture or a page to add.
            if ((bigPicture != 0) || !pages.isEmpty() || !wearPages.isEmpty()) {
                NotificationCompat.WearableExtender style = new NotificationCompat.WearableExtender();
                if (bigPicture != 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), bigPicture);
                    style.setBackground(bitmap);
                }
                for (Notification n : wearPages) {
                    style.addPage(n);
                }
                // pages is passed even when empty; the condition above alone decides whether the
                // extender is used.
                style.addActions(pages);

                builder.extend(style);
            }

            for (NotificationCompat.Action action: wearActions) {
                builder.addAction(action);
            }

            // The big text style is added only for wearable builds without a custom content view.
            if ((contentView == 0) && (wearable)) {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
            }

            // Built before the custom view, because bigContentView is assigned on the finished
            // Notification.
            notification = builder.build();

            if (contentView != 0) {
                RemoteViews bigContentView = new RemoteViews(context.getPackageName(), contentView);
                // Binds each registered view id, read by position with keyAt, to its
                // PendingIntent.
                for(int w = 0; w < actions.size(); w++) {
                    int i = actions.keyAt(w);
                    bigContentView.setOnClickPendingIntent(i, actions.get(i));
                }

                // The layout is expected to have views with the ViewIds title and big_text ids.
                // They get the plain title and text, not bigTitle and bigText.
                bigContentView.setTextViewText(ViewIds.title, title);
                bigContentView.setTextViewText(ViewIds.big_text, text);

                notification.bigContentView = bigContentView;
            }


        } else {
           notification = builder.build();
        }

        return notification;

    }

    /**
     * Builds afresh on each call; posting again with the same id replaces the notification already
     * shown.
     */
    public void notify(int id) {
        Notification notification = build();
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
