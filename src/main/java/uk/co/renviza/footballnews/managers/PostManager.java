/*
 * Keeps the news feed, the liked stories and the hidden stories in memory, and persists each as
 * JSON in the default shared preferences under its own key. Getters load from disk on first use,
 * and setters can save straight away. The change methods update one story's entry and then save
 * the whole map. getStoriesSorted turns a raw story list into the displayed feed: it filters the
 * list, orders it newest first and, for non-premium users, inserts advert placeholders.
 * saveStories strips those placeholders before writing.
 */
package uk.co.renviza.footballnews.managers;

import android.support.v7.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import uk.co.renviza.footballnews.MainApplication;
import uk.co.renviza.footballnews.Settings;
import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.data.StoryType;

public class PostManager {
    private static PostManager manager;

    /**
     * Both maps are keyed by story link. A story that is absent from a map counts as not hidden or
     * not liked.
     */
    private HashMap<String, Boolean> hiddenStories;
    private HashMap<String, Boolean> likedStories;
    private List<Story> stories;


    final Gson gson = new GsonBuilder().setDateFormat("EEE, dd MMM yyyy HH:mm:ss").create();

    private PostManager() {

    }

    public static PostManager getInstance() {
        if (manager == null) {
            manager = new PostManager();
        }

        return manager;
    }

    public List<Story> getStoriesFromDisk() {
        String savedNewsFeed = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .getString("stories", "");

        List<Story> savedStories = gson.fromJson(savedNewsFeed, new TypeToken<List<Story>>() {
        }.getType());

        // When nothing is stored or the list is empty, an empty list becomes the current feed and
        // is saved. This also replaces any stories already held in memory.
        if (savedStories == null || savedStories.size() == 0) {
            this.setStories(new ArrayList<Story>(), true);
            savedStories = this.stories;
        }

        return savedStories;
    }

    public HashMap<String, Boolean> getLikedStoriesFromDisk() {
        String savedNewsFeed = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .getString("likedStories", "");

        HashMap<String, Boolean> savedLikedStories = gson.fromJson(savedNewsFeed, new TypeToken<HashMap<String, Boolean>>() {
        }.getType());

        // As with stories, a missing or empty map is replaced by a new empty map, which becomes
        // the in-memory map and is saved.
        if (savedLikedStories == null || savedLikedStories.size() == 0) {
            this.setLikedStories(new HashMap<String, Boolean>(), true);
            savedLikedStories = this.likedStories;
        }

        return savedLikedStories;
    }

    public HashMap<String, Boolean> getHiddenStoriesFromDisk() {
        String savedNewsFeed = PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .getString("hiddenStories", "");

        HashMap<String, Boolean> savedHiddenStories = gson.fromJson(savedNewsFeed, new TypeToken<HashMap<String, Boolean>>() {
        }.getType());

        if (savedHiddenStories == null || savedHiddenStories.size() == 0) {
            this.setHiddenStories(new HashMap<String, Boolean>(), true);
            savedHiddenStories = this.hiddenStories;
        }

        return savedHiddenStories;
    }

    public List<Story> getStories() {
        if (this.stories == null) {
            this.stories = getStoriesFromDisk();
        }

        return stories;
    }

    public HashMap<String, Boolean> getLikedStories() {
        if (this.likedStories == null) {
            this.likedStories = getLikedStoriesFromDisk();
        }

        return likedStories;
    }

    public PostManager setLikedStories(HashMap<String, Boolean> likedStories, boolean saveLikes) {
        this.likedStories = likedStories;

        return saveLikes ? saveLikes() : this;
    }

    public HashMap<String, Boolean> getHiddenStories() {
        if (this.hiddenStories == null) {
            this.hiddenStories = getHiddenStoriesFromDisk();
        }

        return hiddenStories;
    }

    public PostManager setHiddenStories(HashMap<String, Boolean> hiddenStories, boolean saveHiddenStatus) {
        this.hiddenStories = hiddenStories;

        return saveHiddenStatus ? saveHiddenStories() : this;
    }

    public PostManager setStories(List<Story> stories) {
        return setStories(stories, true);
    }

    public PostManager setStories(List<Story> stories, boolean saveStories) {
        this.stories = stories;

        return saveStories ? saveStories() : this;
    }

    public PostManager saveStory(Story story) {
        // Works on the loaded stories field, so the feed must have been read or set beforehand.
        // Every non-advert entry with the same link is replaced, and then the whole feed is saved.
        for (int i = 0; i < stories.size(); i++) {
            Story currentStory = stories.get(i);

            if (!currentStory.isAdvert() && currentStory.getLink().equals(story.getLink())) {
                stories.set(i, story);
            }
        }

        return this.saveStories();
    }

    public synchronized List<Story> getStoriesSorted(List<Story> stories) {
        // Removes from and reorders the list passed in and returns that same list; iterating a
        // copy avoids a ConcurrentModificationException during removal. Synchronized, as the
        // feed's first two timer ticks sort the same list at once, which doubled the adverts.
        for (Story story : new ArrayList<>(stories))
            if (story.isAdvert() || story.isDeleted() || (story.getPublishDate() != null && story.getPublishDate().getTime() > System.currentTimeMillis()) || story.isHidden() ||
                    (story.getType() == StoryType.BLOG && !Settings.getInstance().hasFanBlogSourceEnabled()) ||
                    (story.getType() == StoryType.LOCAL && !Settings.getInstance().hasLocalPressSourceEnabled()) ||
                    (story.getType() == StoryType.NATIONAL && !Settings.getInstance().hasNationalPressSourceEnabled()) ||
                    (story.getType() == StoryType.VIDEO && !Settings.getInstance().hasVideosSourceEnabled())) {
                // A story is dropped if it is an advert left from an earlier sort, deleted, dated
                // in the future, hidden, or from a source type turned off in Settings. Stories
                // with no publish date pass the date test.
                stories.remove(story);
            }

        // Sorts newest first. If either story has no publish date, the pair is treated as equal.
        Collections.sort(stories, new Comparator<Story>() {
            public int compare(Story c1, Story c2) {
                if (c1.getPublishDate() != null && c2.getPublishDate() != null) {
                    return c2.getPublishDate().compareTo(c1.getPublishDate());
                }
                return 0;
            }
        });

        // Non-premium users get an advert every sixth position, or at the end of a short list
        if (!Settings.getInstance().isPremium()) {
            // The count is taken before any insertion. The loop therefore visits only the original
            // length, while each insert shifts later stories one place along.
            int storiesAmount = stories.size();

            for (int i = 0; i < storiesAmount; i++) {
                // With 13 stories, adverts go in at index 6 and index 12, giving six stories, an
                // advert, five stories, an advert, then two stories. With 4 stories the only
                // advert goes in at index 3, ahead of the final story. With 1 story it goes first.
                if ((i != 0 && i % 6 == 0) || (i == (storiesAmount - 1) && i < 6)) {
                    stories.add(i, new Story().setAdvert(true));
                }
            }
        }

        return stories;
    }

    public boolean getLikedStatus(Story story) {
        // Returns false for a story with no entry; otherwise returns the stored value, which may
        // itself be false.
        return !getLikedStories().containsKey(story.getLink()) ? false : getLikedStories().get(story.getLink());
    }


    public boolean getHiddenStatus(Story story) {
        return !getHiddenStories().containsKey(story.getLink()) ? false : getHiddenStories().get(story.getLink());
    }


    public PostManager saveStories() {
        // Adverts are removed from a copy, so the in-memory feed keeps them while the saved feed
        // never contains them. apply writes in the background.
        List<Story> noAdvertStories = new ArrayList<>(stories);

        for (Story story : new ArrayList<>(noAdvertStories)) {
            if (story.isAdvert()) {
                noAdvertStories.remove(story);
            }
        }

        android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .edit()
                .putString("stories", gson.toJson(noAdvertStories))
                .apply();

        return this;
    }

    public PostManager saveLikes() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .edit()
                .putString("likedStories", gson.toJson(likedStories))
                .apply();

        return this;
    }

    public PostManager saveHiddenStories() {
        android.preference.PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext())
                .edit()
                .putString("hiddenStories", gson.toJson(hiddenStories))
                .apply();

        return this;
    }

    public PostManager changeLikeOfStory(Story story, boolean liked) {
        // getLikedStories loads the map on first use, so the field is non-null for the lines
        // below. The entry is stored even when liked is false, and the whole map is saved.
        if (this.getLikedStories().containsKey(story.getLink())) {
            likedStories.remove(story.getLink());
        }

        likedStories.put(story.getLink(), liked);

        return saveLikes();
    }

    public PostManager changeHiddenStatusOfStory(Story story, boolean hidden) {
        // Follows the same pattern as liking: it loads the map if needed, records the flag under
        // the story's link and saves the map.
        if (this.getHiddenStories().containsKey(story.getLink())) {
            hiddenStories.remove(story.getLink());
        }

        hiddenStories.put(story.getLink(), hidden);

        return saveHiddenStories();
    }
}
