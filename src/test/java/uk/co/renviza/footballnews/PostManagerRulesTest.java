/*
 * Checks the rules PostManager applies when it sorts and stores the feed, and how Story reads its
 * raw server fields, under Robolectric. Each test starts from TestState.newProcess(), which clears
 * the app's static managers but keeps preferences, and then makes a fresh Settings. The tests
 * change sources and premium through that object and expect getStoriesSorted to follow those
 * values. Stories are built by parsing JSON with Gson, so the type goes through the same parsing
 * as a server reply.
 */
package uk.co.renviza.footballnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.data.StoryType;
import uk.co.renviza.footballnews.managers.PostManager;

/** The rules of PostManager's feed and of Story's fields. */
@RunWith(RobolectricTestRunner.class)
public class PostManagerRulesTest {
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        TestState.newProcess();
        settings = new Settings();
    }

    /** A story as the server sends it, of the type named as the server names it. */
    private static Story story(String type, String link, int hoursAgo) {
        // The type goes through Gson from its raw string, as a server reply would. hoursAgo *
        // 3600000L is a long multiplication, so large hour counts don't overflow int. A negative
        // count dates the story in the future: -5 gives five hours ahead of now.
        return new Gson().fromJson("{\"type\":\"" + type + "\"}", Story.class).setLink(link).setDeleted(0).setPublishDate(new Date(System.currentTimeMillis() - hoursAgo * 3600000L));
    }

    /**
     * Story i is i + 1 hours old, so the list is already newest first, from local-0 to
     * local-(count-1), and any reordering in the results comes from advert insertion.
     */
    private static List<Story> stories(int count) {
        List<Story> stories = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            stories.add(story("local", "local-" + i, i + 1));
        }
        return stories;
    }

    /**
     * Adverts are shown as "advert" because they have no link, so expected lists can say where
     * adverts land.
     */
    private static List<String> links(List<Story> stories) {
        List<String> links = new ArrayList<>();
        for (Story story : stories) {
            links.add(story.isAdvert() ? "advert" : story.getLink());
        }
        return links;
    }

    @Test
    public void sortingDropsAdvertsDeletedHiddenAndFutureStoriesAndPutsTheNewestFirst() {
        // Premium is on, so no adverts are inserted and only the drops and the ordering are
        // tested.
        settings.setPremium(true);
        Story hidden = story("blog", "hidden", 1).setHidden(true);
        List<Story> stories = new ArrayList<>(Arrays.asList(story("local", "old", 30), new Story().setAdvert(true),
                story("national", "deleted", 2).setDelete(true), hidden, story("video", "future", -5),
                story("blog", "new", 3), story("unknown", "unknown", 10)));

        // The advert, the story marked with setDelete(true), the hidden one and the one dated five
        // hours ahead are dropped. The rest are ordered by age: "new" (3h), "unknown" (10h), "old"
        // (30h). An unknown type is kept.
        assertEquals(Arrays.asList("new", "unknown", "old"), links(PostManager.getInstance().getStoriesSorted(stories)));

        // A story sent without its deleted flag or publish date is kept.
        List<Story> undated = new ArrayList<>(Arrays.asList(new Gson().fromJson("{\"type\":\"local\",\"link\":\"undated\"}", Story.class)));
        assertEquals(Arrays.asList("undated"), links(PostManager.getInstance().getStoriesSorted(undated)));
    }

    @Test
    public void eachDisabledSourceDropsItsStories() {
        settings.setPremium(true);
        // The two arrays run in parallel: sources[i] is the setting that controls stories of
        // types[i].
        SettingsType[] sources = {SettingsType.FAN_BLOGS, SettingsType.LOCAL_PRESS, SettingsType.NATIONAL_PRESS, SettingsType.VIDEOS};
        String[] types = {"blog", "local", "national", "video"};
        for (int i = 0; i < sources.length; i++) {
            settings.setByType(sources[i], false);
            List<Story> stories = new ArrayList<>();
            for (String type : types) {
                stories.add(story(type, type, 1));
            }
            List<String> left = links(PostManager.getInstance().getStoriesSorted(stories));
            // One story of each of the four types is made and one type is switched off, so three
            // remain.
            assertEquals(3, left.size());
            assertFalse(left.contains(types[i]));
            settings.setByType(sources[i], true);
        }
    }

    @Test
    public void advertsGoEverySixthPlaceOrBeforeTheLastOfAShortListButNotForPremium() {
        // Without premium, a list of four stories too short for a sixth place gets its advert just
        // before the last story, at index 3.
        assertEquals(Arrays.asList("local-0", "local-1", "local-2", "advert", "local-3"), links(PostManager.getInstance().getStoriesSorted(stories(4))));

        // Thirteen stories gain two adverts, at indexes 6 and 12: six stories, an advert, five
        // stories, an advert, then the last two stories.
        List<String> long13 = links(PostManager.getInstance().getStoriesSorted(stories(13)));
        assertEquals(15, long13.size());
        assertEquals("advert", long13.get(6));
        assertEquals("advert", long13.get(12));

        // The same thirteen stories with premium on get no advert at all.
        settings.setPremium(true);
        assertFalse(links(PostManager.getInstance().getStoriesSorted(stories(13))).contains("advert"));
    }

    @Test
    public void likedAndHiddenStatesAndStoriesWithoutAdvertsAreKeptInPreferences() throws Exception {
        Story liked = story("local", "liked", 1).setUserLiked(true);
        Story hidden = story("local", "hidden", 1).setHidden(true);
        // setStories is expected to keep each story's liked and hidden state in preferences, and
        // to leave the advert out of what it keeps.
        PostManager.getInstance().setStories(new ArrayList<>(Arrays.asList(liked, new Story().setAdvert(true), hidden)));
        // The cleared PostManager has to read everything back from preferences, not from memory.
        TestState.newProcess();

        assertTrue(PostManager.getInstance().getLikedStatus(liked));
        assertFalse(PostManager.getInstance().getLikedStatus(hidden));
        assertTrue(PostManager.getInstance().getHiddenStatus(hidden));
        assertEquals(Arrays.asList("liked", "hidden"), links(PostManager.getInstance().getStories()));
    }

    @Test
    public void storyTypesTextAndYoutubeIdsAreReadFromTheirRawForms() {
        // Matching is case-sensitive ("Video" is UNKNOWN), and a Story with no type at all is also
        // UNKNOWN.
        String[] raw = {"blog", "local", "national", "video", "Video", null};
        StoryType[] types = {StoryType.BLOG, StoryType.LOCAL, StoryType.NATIONAL, StoryType.VIDEO, StoryType.UNKNOWN, StoryType.UNKNOWN};
        for (int i = 0; i < raw.length; i++) {
            assertEquals(types[i], (raw[i] == null ? new Story() : story(raw[i], "", 1)).getType());
        }

        // HTML entities in the title are decoded: &amp; becomes & and &pound; becomes £.
        Story story = new Story().setTitle("Ratings &amp; reaction &pound;5");
        assertEquals("Ratings & reaction \u00a35", story.getTitle());
        // A feed title or YouTube id that was never set reads as an empty string, not null.
        assertEquals("", story.getFeedTitle());
        assertEquals("", story.getYouTubeId());

        assertEquals("abc123", Story.getYoutubeIdFromLink("https://www.youtube.com/watch?v=abc123&t=5"));
        assertEquals("987", Story.getYoutubeIdFromLink("https://videos.example/user/videos/987?autoplay=1"));
        assertEquals("xyz", Story.getYoutubeIdFromLink("https://www.youtube.com/embed/xyz#start"));
        assertEquals("", Story.getYoutubeIdFromLink("https://local.news.example/efc/story-1"));
    }
}
