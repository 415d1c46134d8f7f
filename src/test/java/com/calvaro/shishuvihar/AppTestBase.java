/*
 * Gives each test a fresh content folder of sample section records and files, starts the app
 * through AppHost on it, replays named steps and exposes the top activity. Tests may rewrite a
 * section with write after open, go offline with goOffline and read labels with text. The host is
 * closed after every test.
 */
package com.calvaro.shishuvihar;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calvaro.shishuvihar.stubs.AppHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under the host stand-in against the web service stand-in on content that each test
 * writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * A new folder for each test, deleted afterwards, so content never carries over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected AppHost host;
    protected File content;

    /** Sample records: one or two a section, each naming image files that the folder holds. */
    protected void writeContent() throws IOException {
        write("activity", "[{'id':'7','name':'Sports Day','activitydate':'2026-01-26','detail':'Races &amp; games','images':['a.png','b.png']},"
                + "{'id':'8','name':'Science Fair','activitydate':'2026-02-14','detail':'Models','images':['c.png']}]");
        write("books", "[{'title':'Village Tales','author':'A. Sharma','description':'Short stories','publisher':'Trust Press',"
                + "'price':'120','category_id':'2','book_image':'a.png','author_image':'b.png'}]");
        write("event", "[{'id':'3','name':'Founders Day','eventdate':'2026-03-10','detail':'Prize giving','images':['a.png']},"
                + "{'id':'4','name':'Parents Meeting','eventdate':'2026-04-05','detail':'Meet the teachers','images':['b.png','c.png']}]");
        write("history", "[{'id':'5','title':'First School','detail':'Twelve pupils','images':['c.png','a.png']}]");
        write("news", "[{'title':'Admissions Open','description':'From March','author':'Office','newsdate':'2026-02-01','image':'a.png'},"
                + "{'title':'Library Week','description':'Book fair','author':'Librarian','newsdate':'2026-02-20','image':'b.png'}]");
        write("patrika", "[{'title':'January Patrika','detail':'Poems','pdf':'jan.pdf','patrikadate':'2026-01-15'}]");
        write("plans", "[{'title':'Computer Room','content':'Computers for all','image':'c.png'}]");
        write("trusty", "[{'name':'S. Patel','detail':'Chairman','image':'a.png'},{'name':'M. Desai','detail':'Secretary','image':'b.png'},"
                + "{'name':'K. Joshi','detail':'Treasurer','image':'c.png'}]");
        // The path is relative to the working directory; the one sample image is copied under each
        // name the records use.
        File sample = new File("stubs/content");
        for (String image : new String[]{"a.png", "b.png", "c.png"}) {
            Files.copy(new File(sample, "red.png").toPath(), new File(content, image).toPath());
        }
        // Copied as jan.pdf because the patrika record names that file.
        Files.copy(new File(sample, "patrika-2026-01.pdf").toPath(), new File(content, "jan.pdf").toPath());
    }

    protected void write(String section, String json) throws IOException {
        // Every apostrophe becomes a double quote, so {'id':'7'} is written as {"id":"7"}; a value
        // can therefore hold no apostrophe.
        Files.write(new File(content, section + ".json").toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
    }

    /** Starts the service on the content and the app from its launcher, then does the steps. */
    protected Activity open(String... steps) throws IOException {
        // newFolder throws if content already exists, so open can run only once per test.
        content = folder.newFolder("content");
        // Content is written before the host starts, so the first screens' requests already find
        // it.
        writeContent();
        host = new AppHost(content);
        host.launch();
        for (String step : steps) {
            host.step(step);
        }
        // Whatever activity is on top once the last step is done.
        return host.top();
    }

    @After
    public void closeHost() {
        // host is null when open was never called or failed before creating it.
        if (host != null) {
            host.close();
        }
    }

    protected static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, isNetworkAvailable returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    protected String text(int id) {
        // String.valueOf turns the CharSequence into a String; the view must be a TextView in the
        // top activity.
        return String.valueOf(((TextView) host.top().findViewById(id)).getText());
    }
}
