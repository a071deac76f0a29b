/*
 * Handles the result of one story request made by the news feed fragment. A successful reply, when
 * the fragment is still attached, is saved into PostManager, and the fragment then gets
 * PostManager's list along with the rebuild flag given when the callback was made. Unsuccessful
 * replies and failures stop the refresh spinner, and the call is handed back to the fragment
 * through removeCall.
 */
package uk.co.renviza.footballnews.fragments;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.renviza.footballnews.data.Story;
import uk.co.renviza.footballnews.managers.PostManager;

public class NewsFeedStoryCallback implements Callback<List<Story>> {

    private NewsFeedFragment _fragment;
    private Call<List<Story>> _call;
    /**
     * Passed on unchanged to the fragment's setStories after a successful save.
     */
    private Boolean _rebuild = false;

    public NewsFeedStoryCallback(NewsFeedFragment fragment, Call<List<Story>> call, Boolean rebuild) {
        _fragment = fragment;
        _call = call;
        _rebuild  = rebuild;
    }

    @Override
    public void onResponse(Call<List<Story>> call, Response<List<Story>> response) {

        if(response.isSuccessful() && _fragment.getActivity() != null && _fragment.isAdded()) {
            final List<Story> newStories = response.body();

            try {
                if (_fragment.getActivity() == null || !_fragment.isAdded()) {
                    return;
                }

                // If saving throws, the exception goes to onFailure, which reloads stories and
                // removes the call, and the fragment's list is left as it was.
                PostManager.getInstance().setStories(newStories, true);
                _fragment.removeCall(_call);

            } catch (Exception e) {
                onFailure(_call, e);
                _fragment.removeCall(_call);
                return;
            }

            // stop the pull to refresh spinner and show the new stories
            _fragment.isRefreshing(false);
            _fragment.setStories(PostManager.getInstance().getStories(), _rebuild);
            _fragment.removeCall(_call);

        } else {

            // call failed, stop the pull to refresh spinner
            _fragment.isRefreshing(false);
            _fragment.removeCall(_call);
        }
    }

    @Override
    public void onFailure(Call<List<Story>> call, Throwable t) {

        // A cancelled call is ignored completely: no stack trace, no spinner change, no reload and
        // no removal through this path.
        if(!call.isCanceled()) {
            t.printStackTrace();
            _fragment.isRefreshing(false);
            _fragment.updateStories(true);
            _fragment.removeCall(call);
        }
    }

}
