package com.cyrovia.videotomp3convert

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import mediastore.DeviceMedia
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as its users start it, under Robolectric (see README): the launcher activity of the
 * manifest, with App as the application; the main looper's timers are run and every activity the app
 * starts is followed (and each service it starts is created and started), until a screen waits for the user. -Dstart.taps=a,b,... taps those views (by id
 * name, or text:Label for the view that shows Label; type:id=words types into a field) in turn on the screen in front, as a user would; -Dstart.files=DIR copies the user's files (DIR's
 * tree, e.g. Movies/a.mp4, Music/b.mp3) into the device's shared storage first. Prints each screen and
 * the texts it shows. The user allows the permissions the app asks for, unless -Dstart.permissions=denied.
 * Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        System.getProperty("start.files")?.let { File(it).copyRecursively(Environment.getExternalStorageDirectory()) }
        DeviceMedia.register(context)
        // The user answers "Allow" to the permissions the app asks for (-Dstart.permissions=denied: "Deny").
        if (System.getProperty("start.permissions") != "denied") {
            val requested = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            shadowOf(context).grantPermissions(*requested.requestedPermissions.orEmpty())
        }
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: error("no launcher activity in the manifest")
        var screen = open(launcher)
        val taps = System.getProperty("start.taps", "").split(',').filter { it.isNotBlank() }.toMutableList()
        while (true) {
            screen = follow(screen)
            val tap = taps.removeFirstOrNull() ?: break
            // A dialog on top of the screen takes the taps first.
            val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
                ?: screen.window.decorView
            if (tap.startsWith("type:")) {
                val (name, text) = tap.removePrefix("type:").split('=', limit = 2)
                val field = root.findViewById<EditText>(context.resources.getIdentifier(name, "id", context.packageName))
                    ?: error("no field '$name' on ${screen.javaClass.simpleName}")
                println("type: $name = $text")
                field.setText(text)
                continue
            }
            val view = if (tap.startsWith("text:")) {
                clickableWithText(root, tap.removePrefix("text:"))
            } else {
                root.findViewById(context.resources.getIdentifier(tap, "id", context.packageName))
            } ?: error("no view '$tap' on ${screen.javaClass.simpleName}")
            println("tap: $tap")
            view.performClick()
        }
        println("waiting for the user on ${screen.javaClass.simpleName}")
    }

    private fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        println("screen: ${cls.simpleName}")
        return activity
    }

    /** Runs the timers for up to 30 s of app time, opening each activity that the app starts. */
    private fun follow(start: Activity): Activity {
        var activity = start
        var quiet = 0
        while (quiet < 30) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            Thread.sleep(20)
            val app = shadowOf(RuntimeEnvironment.getApplication())
            app.nextStartedService?.let { intent ->
                // Android would create the service the app starts and hand it the intent.
                val cls = Class.forName(intent.component!!.className).asSubclass(Service::class.java)
                Robolectric.buildService(cls, intent).create().startCommand(0, 1)
                quiet = 0
            }
            val next = app.nextStartedActivity
            if (next?.component != null) {
                activity = open(next)
                quiet = 0
            } else {
                quiet++
            }
        }
        printTexts(activity.window.decorView, "  ")
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let {
            println("  dialog:")
            printTexts(it, "    ")
        }
        return activity
    }

    /** The view showing this text, or its nearest ancestor that handles clicks (a list row). */
    private fun clickableWithText(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text.toString() == text) {
            var target: View = view
            while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
            return target
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            clickableWithText(view.getChildAt(i), text)?.let { return it }
        }
        return null
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("$indent${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }
}
