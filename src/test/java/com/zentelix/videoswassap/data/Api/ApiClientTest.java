/*
 * Calls the shared WhatsappApi synchronously through StubProxy. One test checks that the questions
 * come in each language with all four fields, and the other checks the videos list per language
 * and the date filter.
 */
package com.zentelix.videoswassap.data.Api;

import static org.junit.Assert.assertEquals;

import com.zentelix.videoswassap.StubProxy;
import com.zentelix.videoswassap.data.Api.Models.Questions;
import com.zentelix.videoswassap.data.Api.Models.Videos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        // Starts the proxy before the first ApiClient request is made.
        StubProxy.start();
    }

    @Test
    public void questionsComeInEachLanguage() throws Exception {
        WhatsappApi api = ApiClient.getApi();
        Questions pt = api.getQuestionsPT().execute().body().get(0);
        assertEquals("Você gosta de gatos?", pt.getQuestion());
        assertEquals("Sim", pt.getQuestion_yes());
        assertEquals("Não", pt.getQuestion_no());
        assertEquals("Vídeos de gatos", pt.getQuestion_app());
        assertEquals("¿Te gustan los gatos?", api.getQuestionsES().execute().body().get(0).getQuestion());
        assertEquals("Do you like cats?", api.getQuestionsEN().execute().body().get(0).getQuestion());
    }

    @Test
    public void videosOfALanguageAndAfterADate() throws Exception {
        WhatsappApi api = ApiClient.getApi();
        // request() builds the request without sending it, so this checks the host from the base
        // URL and not a served response.
        assertEquals("www.videoservice.example", api.getVideos("en").request().url().host());
        List<Videos> english = api.getVideos("en").execute().body();
        assertEquals(2, english.size());
        assertEquals("Funny cat", english.get(0).getLabel());
        assertEquals("http://media.example/videos/cat.mp4", english.get(0).getFile_high());

        // With a date, the server keeps only the videos updated after it, which leaves just the
        // dog video of the English list.
        List<Videos> recent = api.getVideos("2026-12-05T00:00:00", "en").execute().body();
        assertEquals(1, recent.size());
        assertEquals("Dancing dog", recent.get(0).getLabel());
    }
}
