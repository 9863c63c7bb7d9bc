/*
 * Feeds AuthParser's config parsing first an error reply and then a config reply, and checks which
 * listener callbacks run, which news templates are stored, and how ConfigKeeper looks up tags.
 * Tags are looked up in the language held in the "lang" preference, which is "hy" until the test
 * sets "en". The listener only records its callbacks in the order they arrive.
 */
package com.orange.orangearmenia.parser;

import com.orange.orangearmenia.AppTestBase;
import com.orange.orangearmenia.prefs.PrefsCacheManager;
import com.orange.orangearmenia.utils.ConfigKeeper;
import com.orange.orangearmenia.utils.MGFileCache;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The start's config reply: what is kept of it and how the app's texts are looked up in it. */
public class ConfigRulesTest extends AppTestBase {

    @Test
    public void anErrorReplyKeepsNothingAndAStoredConfigGivesTagsInTheAppLanguage() {
        List<String> results = new ArrayList<>();
        AuthParser parser = new AuthParser(app, new ApiParser() {
            public void onHandleError(int requestId) {
                results.add("error " + requestId);
            }

            public void onHandleData(int requestId, Object obj) {
                results.add("data " + requestId);
            }
        });
        ConfigKeeper config = ConfigKeeper.getInstance();
        // Before any config is kept a lookup gives "", while a stored config without the tag gives
        // null.
        assertEquals("", config.getValueByTag(app, "CAPTION_Home"));
        parser.parsConfig("<response><error code=\"1\">busy</error></response>");
        // An error reply leaves no config directory behind.
        assertFalse(config.isDirExist(app));
        parser.parsConfig("<response><page_templates><news_page_android_en>EN {body}</news_page_android_en>"
                + "<news_page_android_hy>HY {body}</news_page_android_hy></page_templates><dictionary>"
                + "<element name=\"CAPTION_Home\" lang_iso=\"hy\">Գլխավոր</element>"
                + "<element name=\"CAPTION_Home\" lang_iso=\"en\">Home</element></dictionary></response>");
        // Both replies report under request id 101, the error first and then the data.
        assertEquals(Arrays.asList("error 101", "data 101"), results);
        // Each language's news template is stored in its own file, named with that language's
        // suffix.
        assertEquals("EN {body}|HY {body}", MGFileCache.getObjectFromFile(app, "mg_news_template_en") + "|"
                + MGFileCache.getObjectFromFile(app, "mg_news_template_hy"));
        assertEquals("Գլխավոր", config.getValueByTag(app, "CAPTION_Home"));
        // Changing the cached "lang" switches lookups to the English entries.
        PrefsCacheManager.getInstance().putInCashe("lang", "en");
        assertEquals("Home", config.getValueByTag(app, "CAPTION_Home"));
        assertNull(config.getValueByTag(app, "CAPTION_Missing"));
    }
}
