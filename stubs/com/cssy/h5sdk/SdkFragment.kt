// Stand-in for the H5 task SDK's fragment (the SDK is not served). In place of the task web page it
// shows two buttons that send the page's requests to the host app, and it lists every event that the
// host emits back to the page.
package com.cssy.h5sdk

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.json.JSONObject

class SdkFragment : Fragment() {

    /** What the page asks of the host app. */
    interface Host {
        /** Show a rewarded ad at [placement]; [activityType] names the page's task. */
        fun showReward(placement: String, activityType: String, payload: JSONObject)

        /** Show the page's dialog of [type] (a sign-in or task notice). */
        fun showDialog(type: String, payload: JSONObject)
    }

    var host: Host? = null
    private val received = StringBuilder()
    private var events: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        events = TextView(ctx).apply { text = received }
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            addView(Button(ctx).apply {
                text = "看视频领奖励"
                setOnClickListener { host?.showReward("h5_reward", "task_video", JSONObject().put("taskId", "video")) }
            })
            addView(Button(ctx).apply {
                text = "签到"
                setOnClickListener { host?.showDialog("TodayTaskComplete", JSONObject().put("taskId", "sign")) }
            })
            addView(events)
        }
    }

    /** Hands an event to the page, which lists it. */
    fun emitToH5(event: String, payload: JSONObject) {
        received.append(event).append(' ').append(payload).append('\n')
        events?.text = received
    }
}
