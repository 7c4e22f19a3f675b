/*
 * start prepares the device first: it copies files, registers media, installs other apps, sets the
 * ringtone and grants permissions. It then picks the first intent, share or launcher, and installs
 * a security manager that turns System.exit into AppEnded. After that it alternates follow, which
 * steps the looper until 30 quiet seconds and routes every started activity and service, with tap,
 * which performs one gesture on the front screen or dialog. stack, pending, ended and the printed
 * counters are shared by all of these, and closeFinished keeps the stack matching what the app has
 * finished.
 */
package com.cyrovia.videotomp3convert

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Environment
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import device.Device
import mediastore.DeviceMedia
import mediastore.MediaStoreProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.security.Permission

/**
 * Starts the app as its users start it, under Robolectric (see README): the launcher activity of the
 * manifest, with App as the application; the main looper's timers are run and every activity the app
 * starts is followed (and each service it starts is created and started), until a screen waits for
 * the user. -Dstart.taps=a,b,... taps those views (by id name, or text:Label for the view that shows
 * Label, text:Label>id for the view id in the list row that shows Label; type:id=words types into a
 * field; choose:id=Item chooses a spinner's item from its drop-down; touch:id=FRACTION touches the view at
 * that fraction of its width; back presses the system back key; pick:PATH answers a pick from another app
 * with that file) in turn on the screen in front, as a user would; -Dstart.files=DIR copies the user's
 * files (DIR's tree, e.g. Movies/a.mp4, Music/b.mp3) into the device's shared storage first;
 * -Dstart.ringtone=PATH makes that file the phone's ringtone and notification sound; -Dstart.share=PATH starts
 * the app as another app does when the user shares that file to it. Prints each screen and
 * the texts it shows, and what the app hands on to other apps and to the system. The screens are kept
 * as Android's back stack. The user allows the permissions the app asks for and the system's
 * confirmations, unless -Dstart.permissions=denied. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Any value other than "denied", including an unset property, means the user allows.
     */
    private val allow = System.getProperty("start.permissions") != "denied"

    /** The back stack: the screen in front is the last. */
    private val stack = ArrayList<ActivityController<out Activity>>()
    /**
     * Throws on an empty stack. closeFinished raises AppEnded before the stack can be read while
     * empty.
     */
    private val front get() = stack.last().get()

    /** A request to another app that waits for its answer (pick:PATH), and the screen that made it. */
    private var pending: Pair<Activity, Intent>? = null
    /**
     * Counts of the consent log lines and toasts already printed, so that follow prints each one
     * only once.
     */
    private var logsShown = 0
    private var toastsShown = 0

    /** Set when the app ends its own process (System.exit), which the security manager stops. */
    @Volatile
    private var ended = false

    /**
     * A SecurityException subclass so that checkExit can throw it. start catches only this type,
     * so any other failure still fails the run.
     */
    private class AppEnded(message: String) : SecurityException(message)

    /** The requests that a picker app answers. */
    private val picks = setOf(Intent.ACTION_GET_CONTENT, Intent.ACTION_PICK, RingtoneManager.ACTION_RINGTONE_PICKER)

    @Test
    fun start() {
        /**
         * Copied before media registration and before the app starts, so the files are already in
         * shared storage when the app first looks.
         */
        System.getProperty("start.files")?.let { File(it).copyRecursively(Environment.getExternalStorageDirectory()) }
        DeviceMedia.register(context)
        Device.installOtherApps(context)
        // The phone's own ringtone and notification sound (-Dstart.ringtone=PATH in shared storage).
        System.getProperty("start.ringtone")?.let { path ->
            val uri = Device.mediaUriOf(context, File(Environment.getExternalStorageDirectory(), path))
            // Both the ringtone and the notification sound point at the same media URI.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, uri)
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, uri)
        }
        // The user answers "Allow" to the permissions the app asks for (-Dstart.permissions=denied: "Deny").
        if (allow) {
            // Grants exactly what the manifest requests; orEmpty covers a manifest that requests
            // none.
            val requested = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            shadowOf(context).grantPermissions(*requested.requestedPermissions.orEmpty())
        }
        /**
         * A share intent, when given, takes the place of the launcher intent as the first screen's
         * intent.
         */
        val first = System.getProperty("start.share")?.let { path ->
            Device.share(context, path).also { println("other app: shares ${Device.describe(it)}") }
        } ?: context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        /**
         * Allows every permission check so nothing else is blocked, and turns System.exit into
         * AppEnded with ended set, so the JVM running Robolectric keeps going.
         */
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                ended = true
                throw AppEnded("the app ended its own process")
            }
        })
        /**
         * Each tap comes after a follow, so it lands on the screen the app settled on. One more
         * follow after the last tap prints the final screen.
         */
        try {
            open(first)
            // Blank entries are dropped, so an unset property or a trailing comma means no taps.
            val taps = System.getProperty("start.taps", "").split(',').filter { it.isNotBlank() }
            for (tap in taps) {
                follow()
                tap(tap)
            }
            follow()
            println("waiting for the user on ${front.javaClass.simpleName}")
        } catch (e: AppEnded) {
            println(e.message)
        } finally {
            // Removed in finally, so the runner's own exit is not turned into AppEnded after the
            // run.
            System.setSecurityManager(null)
        }
    }

    /**
     * Performs one tap spec on the showing dialog if there is one, otherwise on the front screen.
     * The prefix picks the gesture, and a plain id name falls through to a click.
     */
    private fun tap(tap: String) {
        // A dialog on top of the screen takes the taps first.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root = dialog?.window?.decorView ?: front.window.decorView
        when {
            tap == "back" -> {
                println("tap: back")
                if (dialog != null) dialog.onBackPressed() else front.onBackPressed()
            }
            tap.startsWith("pick:") -> {
                // The request is consumed before it is answered, so a second pick: with no new
                // request fails.
                val (screen, request) = pending ?: error("no request to another app waits for a pick")
                pending = null
                println(Device.pick(screen, request, tap.removePrefix("pick:")))
            }
            tap.startsWith("type:") -> {
                // limit = 2 keeps any later '=' inside the typed text: type:name=a=b types "a=b".
                val (name, text) = tap.removePrefix("type:").split('=', limit = 2)
                val field = shownView(root, name) as? EditText ?: error("no field '$name' on ${front.javaClass.simpleName}")
                println("type: $name = $text")
                field.setText(text)
            }
            tap.startsWith("choose:") -> {
                val (name, item) = tap.removePrefix("choose:").split('=', limit = 2)
                val spinner = shownView(root, name) as? Spinner
                // Matches each item's toString against the label. A missing spinner and a missing
                // label end in the same error.
                val position = spinner?.let { (0 until it.count).firstOrNull { i -> it.getItemAtPosition(i).toString() == item } }
                    ?: error("no view '$tap' on ${front.javaClass.simpleName}")
                println("tap: $tap")
                // The user opens the drop-down and taps the item in it; the spinner's own popup selects it and closes.
                val shown = shownWindows()
                // The windows present before the click are subtracted, so only the popup this
                // click opened is searched for the list.
                spinner.performClick()
                ShadowLooper.idleMainLooper()
                val list = (shownWindows() - shown.toSet()).firstNotNullOfOrNull { dropDownOf(it, spinner) }
                    ?: error("no drop-down of '$name' shows on ${front.javaClass.simpleName}")
                // Clicks through the drop-down list, so the popup's own listener selects the item
                // and dismisses itself.
                list.performItemClick(null, position, spinner.getItemIdAtPosition(position))
            }
            tap.startsWith("touch:") -> {
                val (name, fraction) = tap.removePrefix("touch:").split('=', limit = 2)
                val view = shownView(root, name)?.takeIf { it.width > 0 }
                    ?: error("no view '$tap' on ${front.javaClass.simpleName}")
                println("tap: $tap")
                // A finger down and up at that point of the view, as the system delivers it.
                val x = view.width * fraction.toFloat()
                val y = view.height / 2f
                val time = SystemClock.uptimeMillis()
                for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                    // Down at time and up 50 ms later share one down time, so the view sees a
                    // single gesture. Each event is recycled after dispatch.
                    val event = MotionEvent.obtain(time, time + if (action == MotionEvent.ACTION_UP) 50 else 0, action, x, y, 0)
                    view.dispatchTouchEvent(event)
                    event.recycle()
                }
            }
            else -> {
                val view = when {
                    // text:Label>id looks for the id only inside the row that shows Label, so the
                    // same button in other rows is not reached.
                    tap.startsWith("text:") && '>' in tap -> {
                        val (label, name) = tap.removePrefix("text:").split('>', limit = 2)
                        rowWithText(root, label)?.let { shownView(it, name) }
                    }
                    tap.startsWith("text:") -> clickableWithText(root, tap.removePrefix("text:"))
                    else -> shownView(root, tap)
                } ?: error("no view '$tap' on ${front.javaClass.simpleName}")
                // A disabled view takes the finger and does nothing.
                if (!view.isEnabled) {
                    println("tap: $tap (not enabled)")
                    return
                }
                println("tap: $tap")
                view.performClick()
            }
        }
        // Checked after every gesture, so an exit caused by the tap ends the run at once rather
        // than after the next follow.
        if (ended) throw AppEnded("the app ended its own process")
    }

    private fun idOf(name: String) = context.resources.getIdentifier(name, "id", context.packageName)

    /** The first view under [view] that shows (it and every parent visible) and matches: a finger reaches no other. */
    private fun firstShown(view: View, match: (View) -> Boolean): View? {
        // A view that is not VISIBLE ends the search of its whole subtree. A parent is tested
        // before its children, so an outer match wins.
        if (view.visibility != View.VISIBLE) return null
        if (match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            firstShown(view.getChildAt(i), match)?.let { return it }
        }
        return null
    }

    /** The view with this id name that shows. */
    private fun shownView(root: View, name: String): View? {
        val id = idOf(name)
        return firstShown(root) { it.id == id }
    }

    /** The root views of the windows that show (screens, dialogs, popups). */
    private fun shownWindows(): List<View> {
        // The root names cover every attached window, so dialogs and popups are found as well as
        // activity windows.
        val windows = WindowManagerGlobal.getInstance()
        return windows.viewRootNames.map { windows.getRootView(it) }
    }

    /** The list of a spinner's drop-down in a window that just opened: it shows the spinner's items. */
    private fun dropDownOf(window: View, spinner: Spinner) = firstShown(window) { view ->
        view is AbsListView && view.count == spinner.count &&
            (0 until view.count).all { view.getItemAtPosition(it) == spinner.getItemAtPosition(it) }
    } as AbsListView?

    /** Opens a screen of the app on top of the back stack (FLAG_ACTIVITY_CLEAR_TASK: in place of it). */
    private fun open(intent: Intent) {
        // CLEAR_TASK closes every screen first, so the new screen is the only one on the stack.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { it.close() }
            stack.clear()
        }
        // The old front is paused and stopped, not destroyed, so it can be restarted when the
        // screen above it finishes.
        stack.lastOrNull()?.pause()?.stop()
        // Only the component's class name is used, so an intent without a component fails here.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        // setup runs create, start, resume and visible, so the screen is laid out and can be
        // tapped.
        stack.add(Robolectric.buildActivity(cls, intent).setup())
        println("screen: ${cls.simpleName}")
    }

    /** Runs the timers for up to 30 s of app time, opening each activity that the app starts. */
    private fun follow() {
        // Counts seconds in which nothing was started. Any started activity or service resets it,
        // so follow returns only after 30 idle seconds of app time.
        var quiet = 0
        while (quiet < 30) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            // A short real sleep gives work on other threads time to post its results before the
            // next step.
            Thread.sleep(20)
            if (ended) throw AppEnded("the app ended its own process")
            quiet++
            ShadowLog.getLogsForTag("UserMessagingPlatform").drop(logsShown).forEach {
                println("consent: ${it.msg}")
                logsShown++
            }
            val app = shadowOf(context)
            // Only the latest toast text is printed, so two toasts in one step show as one line
            // while the count still moves past both.
            if (ShadowToast.shownToastCount() > toastsShown) {
                toastsShown = ShadowToast.shownToastCount()
                println("toast: ${ShadowToast.getTextOfLatestToast()}")
            }
            // At most one service and one activity are taken per step; any others wait for the
            // next second.
            app.nextStartedService?.let { intent ->
                // Android would create the service the app starts and hand it the intent.
                val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
                // startCommand(0, 1) means no flags and start id 1, for every service started.
                Robolectric.buildService(cls, intent).create().startCommand(0, 1)
                quiet = 0
            }
            app.nextStartedActivity?.let { next ->
                quiet = 0
                when {
                    // Intents for this package open as screens. Others go to the permission,
                    // confirmation or picker answers, and are only printed when no case matches.
                    next.component?.packageName == context.packageName -> open(next)
                    next.action == PackageManager.ACTION_REQUEST_PERMISSIONS -> println(Device.answerPermissionPrompt(front, next, allow))
                    next.action == MediaStoreProvider.ACTION_CONFIRM -> println(Device.answerConfirmation(front, next, allow))
                    next.action in picks -> {
                        // The requesting screen is kept with the request, so a later pick: answers
                        // that screen.
                        pending = front to next
                        println("other app: asked for ${Device.describe(next)} (answer with pick:PATH)")
                    }
                    else -> println("other app: ${Device.describe(next)}")
                }
            }
            // Runs on every step, so a finished screen is removed at once and the one below
            // resumes before more timers run.
            closeFinished()
        }
        // Printed once the app has been quiet for 30 s: the front screen's texts, then those of
        // any dialog on it.
        printTexts(front.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            println("  dialog:")
            printTexts(it, "    ")
        }
    }

    /** Destroys the screens that finished; the one beneath the screen in front resumes. */
    private fun closeFinished() {
        // The front is remembered before removal, so a resume happens only when the front changed.
        // A finished screen below the front is simply dropped.
        val top = stack.last()
        stack.filter { it.get().isFinishing }.forEach {
            it.close()
            stack.remove(it)
        }
        if (stack.isEmpty()) {
            throw AppEnded("the app closed its last screen")
        }
        if (stack.last() !== top) {
            // restart then resume brings the stopped screen back, and topActivityResumed marks it
            // as the focused top activity.
            stack.last().restart().resume().topActivityResumed(true)
            println("screen: ${front.javaClass.simpleName}")
        }
    }

    /** The view showing this text, or its nearest ancestor that handles clicks (a list row). */
    private fun clickableWithText(root: View, text: String): View? {
        var target: View = textView(root, text) ?: return null
        // Climbs to the first view with a click listener, or up to the root when none has one.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        return target
    }

    /** The row of a list (RecyclerView or AdapterView) that shows this text. */
    private fun rowWithText(root: View, text: String): View? {
        var row: View = textView(root, text) ?: return null
        // Climbs until the parent is a RecyclerView or AdapterView. Reaching the root means the
        // text is in no list, and null is returned.
        while (row.parent is View && !(row.parent is RecyclerView || row.parent is AdapterView<*>)) row = row.parent as View
        return row.takeIf { it.parent is View }
    }

    private fun textView(root: View, text: String) = firstShown(root) { it is TextView && it.text.toString() == text }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // Blank texts are left out. The same indent is used at every depth, so the output is a
        // flat list.
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
