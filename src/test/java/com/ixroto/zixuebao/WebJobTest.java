/*
 * Exercises WebActivity through the object it registers on its WebView as "JSInterface", calling
 * its methods as the page would. Those calls record and upload audio, play a clip, and open a
 * class member list, while the WebChromeClient's file chooser is driven with simulated activity
 * results. Answers to the page are read back as the last URL loaded, javascript: calls such as
 * sendAudioId. Toasts, dialogs, the started intents and the test server's counters confirm the
 * rest.
 */
package com.ixroto.zixuebao;

import static com.ixroto.zixuebao.SchoolJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class WebJobTest extends Harness {

    private WebActivity page() {
        // The page is the server's class page, with classId 1 passed both as an extra and in the
        // query.
        return start(WebActivity.class, new Intent().putExtra("classId", 1)
                .putExtra("url", server.url() + "/myClass?classId=1&uid=1"));
    }

    private static WebView web(WebActivity w) {
        return w.findViewById(R.id.webView);
    }

    private static WebActivity.JavaScriptInterface js(WebActivity w) {
        // Fetches the object the activity registered under the name "JSInterface" and casts it to
        // the activity's own interface class.
        return (WebActivity.JavaScriptInterface) shadowOf(web(w)).getJavascriptInterface("JSInterface");
    }

    /** Starts and stops a recording in the page's RecordDialog; sound (if any) goes into its file. */
    private static void record(WebActivity w, byte[] sound) throws Exception {
        // Permissions are granted first so that the recorder starts without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(w).startRecord();
        Dialog rec = ShadowDialog.getLatestDialog();
        rec.findViewById(R.id.iv_record_save).performClick();
        // Saving before any recording is refused.
        assertEquals("未录音", ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.iv_record_opera).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "audio");
        TextView time = rec.findViewById(R.id.tv_record_time);
        // Waits until the timer reads 00:01 and the audio folder holds exactly one file. The
        // folder must therefore start empty, which is why the second recording test deletes the
        // old files first.
        waitFor(() -> "00:01".equals(time.getText().toString()) && dir.list() != null && dir.list().length == 1);
        rec.findViewById(R.id.iv_record_save).performClick();
        // Saving while the recorder runs is refused too. The next opera tap stops the recording,
        // and only the save after that uploads it.
        assertEquals("正在录音中", ShadowToast.getTextOfLatestToast());
        rec.findViewById(R.id.iv_record_opera).performClick();
        Files.write(dir.listFiles()[0].toPath(), sound); // the recorder under Robolectric writes no sound
        rec.findViewById(R.id.iv_record_save).performClick();
    }

    @Test
    public void aRecordingFromThePageIsUploadedAndItsIdSentBack() throws Exception {
        WebActivity w = page();
        assertEquals(server.url() + "/myClass?classId=1&uid=1", shadowOf(web(w)).getLastLoadedUrl());
        record(w, new byte[] {1, 2, 3});
        waitForToast("上传音频成功");
        // The page is told success with flag '1' and the id the server gave the upload, here also
        // 1.
        assertEquals("javascript: sendAudioId('1','1')", shadowOf(web(w)).getLastLoadedUrl());
        assertEquals(1, server.fileCount());
        // returnBtn's finish is posted to the main looper, so the activity is finishing only after
        // idle().
        js(w).returnBtn();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isFinishing());
    }

    @Test
    public void anEmptyRecordingAfterAnUploadIsReportedAsFailedWithoutTheOldId() throws Exception {
        WebActivity w = page();
        record(w, new byte[] {1, 2, 3});
        waitForToast("上传音频成功");
        // Empties the audio folder so that record's one-file wait can hold again.
        for (File f : new File(Environment.getExternalStorageDirectory(), "audio").listFiles()) f.delete();
        record(w, new byte[0]);
        waitForToast("上传音频失败");
        // An upload of zero bytes is reported as flag '0' with an empty id, not the id from the
        // earlier upload, and the server still holds only the first file.
        assertEquals("javascript: sendAudioId('0','')", shadowOf(web(w)).getLastLoadedUrl());
        assertEquals(1, server.fileCount());
    }

    @Test
    public void aRecorderThatCannotStartOrIsClosedLeavesNothingRunning() throws Exception {
        WebActivity w = page();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File audio = new File(Environment.getExternalStorageDirectory(), "audio");
        // The recorder cannot create its audio folder because a file already sits at that path.
        Files.write(audio.toPath(), new byte[0]); // a file where the folder goes: the recorder cannot start
        js(w).startRecord();
        Dialog rec = ShadowDialog.getLatestDialog();
        rec.findViewById(R.id.iv_record_opera).performClick();
        waitForToast("录音失败");
        rec.findViewById(R.id.iv_record_save).performClick();
        // After a failed start the dialog is back in its idle state, so saving says nothing was
        // recorded.
        assertEquals("未录音", ShadowToast.getTextOfLatestToast());

        Files.delete(audio.toPath());
        rec.findViewById(R.id.iv_record_opera).performClick();
        TextView time = rec.findViewById(R.id.tv_record_time);
        waitFor(() -> "00:01".equals(time.getText().toString()));
        rec.cancel(); // back while recording
        // Reads the dialog's private field mMediaRecorder by reflection, so renaming that field
        // breaks this test. A null value shows that cancelling released the recorder.
        waitFor(() -> ReflectionHelpers.getField(rec, "mMediaRecorder") == null);
        String shown = time.getText().toString();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Waits 1.5 s in real time and idles. An unchanged time label shows the ticking stopped
        // together with the recorder.
        assertEquals(shown, time.getText().toString()); // the timer has ended
    }

    @Test
    public void theFileChooserHandsThePickToThePageAndMediaPlays() throws Exception {
        // With the camera already granted, choosing the camera item starts the capture intent
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        WebActivity w = page();
        WebChromeClient chrome = shadowOf(web(w)).getWebChromeClient();
        List<Uri[]> got = new ArrayList<>();
        chrome.onShowFileChooser(web(w), got::add, null);
        // Item 1 is the gallery, which opens a chooser. The result's data Uri is passed to the
        // page as a one-element array.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(w).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(w).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, got.get(0)[0]);

        chrome.onShowFileChooser(web(w), got::add, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(w).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Item 0 is the camera, which supplies its own output Uri. A byte is written there because
        // the result intent carries no data, so the page gets the output Uri instead.
        Files.write(new File(shot.getPath()).toPath(), new byte[]{1});
        shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
        chrome.onShowFileChooser(web(w), got::add, null);
        // Closing the chooser with the negative button answers the page with null, so the page's
        // callback is never left waiting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, got.size());
        assertEquals(shot, got.get(1)[0]);
        assertNull(got.get(2));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        chrome.onShowFileChooser(web(w), got::add, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With the camera refused, item 0 asks for permission, and the refusal is delivered by
        // calling the result method directly.
        w.onRequestPermissionsResult(w.PERMISSIONS_REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(4, got.size()); // a refused camera still answers the page
        assertNull(got.get(3));

        String media = server.url() + "/upload/a.mp3";
        // The shadow player needs media info for the URL. Here it is a 1000 ms clip with no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media), new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player the activity creates, since the activity does not expose it.
        ShadowMediaPlayer.setCreateListener((p, s) -> player[0] = p);
        js(w).playMedia(media);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player[0].isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the clip ends
        // END is the state after release, so the activity releases the player once the clip
        // completes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
    }

    @Test
    public void goMemberListsOneRoleOfTheClassAndAMemberGetsAMessage() throws Exception {
        WebActivity w = page();
        // The page asks for a member list. The intent carries the page's classId 1, and the
        // argument 2 selects the listed group.
        js(w).goMember(2);
        Intent i = waitForNext(w);
        assertEquals(ClassGroupActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("classId", 0));
        ClassGroupActivity g = start(ClassGroupActivity.class, i);
        // The group count arrives from the server, so the test waits for the label before reading
        // rows.
        waitFor(() -> "教师组共1人".equals(text(g, R.id.group_number)));
        ListView list = g.findViewById(R.id.listView);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("李老师", ((TextView) row.findViewById(R.id.group_name)).getText().toString());
        // The tag text keeps a trailing space.
        assertEquals("班主任 ", ((TextView) row.findViewById(R.id.tag_name)).getText().toString());
        row.findViewById(R.id.sendBtn).performClick();
        Dialog m = ShadowDialog.getLatestDialog();
        ((TextView) m.findViewById(R.id.et_title)).setText("家长会");
        ((TextView) m.findViewById(R.id.etContent)).setText("周五下午三点");
        // The message dialog sends its title and content to the server. The server then lists the
        // title among the messages it holds under 2.
        m.findViewById(R.id.btnSure).performClick();
        waitForToast("发送成功！");
        assertEquals("家长会", server.messagesOf(2).get(0));
    }
}
