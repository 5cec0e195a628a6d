/*
 * Drives the news screens through Robolectric. Each test logs in through AppDriver and opens the
 * news list from the drawer. It then clicks cells, buttons and pages and checks the rendered
 * texts, the intents started and the like counts. The home activity is kept in a field, so
 * openNews logs in once per test and later calls only reopen the drawer entry, which loads the
 * list again. AppDriver.waitFor runs the main looper until the app's background calls have come
 * back, and AppDriver.follow turns a started intent into the next activity.
 */
package com.te.scaprim;

import static com.te.scaprim.Ui.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.contentful.java.cda.CDAClient;
import com.like.LikeButton;
import com.te.scaprim.activities.ActualityDetailActivity;
import com.te.scaprim.adapters.ActualitiesAdapter;
import com.te.scaprim.business.entities.Actuality;
import com.te.scaprim.business.managers.ProfileInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

/** News and events (A1-A4), from the drawer and the home of the demo account. */
@RunWith(RobolectricTestRunner.class)
public class ActualitiesTest {

    /**
     * Null at the start of each test, since JUnit builds a new instance for every test method;
     * openNews sets it, or a test sets it directly.
     */
    private Activity home;

    /** Logs the demo account in and opens the news from the drawer, once the list is shown. */
    private RecyclerView openNews() throws Exception {
        if (home == null) {
            home = AppDriver.demo();
        }
        AppDriver.openDrawerEntry(home, R.id.menu_actualities);
        // Waits for more than one bound cell, not just the recycler, so the checks on children 0
        // and 1 find them laid out.
        AppDriver.waitFor(() -> home.findViewById(R.id.news_recycler) != null
                && ((RecyclerView) home.findViewById(R.id.news_recycler)).getChildCount() > 1);
        return home.findViewById(R.id.news_recycler);
    }

    /**
     * A view that is missing or not a TextView throws here, which fails the test.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The detail page showing this title. */
    private static View page(ViewPager pager, String title) {
        // ViewPager keeps only the pages near the current one as children, so a title far from it
        // gives null until the pager moves there.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (find(pager.getChildAt(i), R.id.title, title) != null) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void newsAndEventsComeFromContentfulNewestFirst() throws Exception {
        RecyclerView list = openNews();

        // Four entries in all. The first has no date and hides its date view, while the second, an
        // event, ends its date with the time.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Collecte solidaire", text(list.getChildAt(0), R.id.title));
        assertEquals("Solidarité", text(list.getChildAt(0), R.id.post_type));
        assertEquals("Déposez vos vêtements à l'accueil.", text(list.getChildAt(0), R.id.short_description));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.date).getVisibility());
        assertEquals("Conférence sommeil et énergie", text(list.getChildAt(1), R.id.title));
        assertTrue(text(list.getChildAt(1), R.id.date).endsWith(" à 12h30"));
        Screenshots.save(home.getWindow().getDecorView(), "news-list.png");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledCellShowsNoLikesNorPictureOfItsPreviousItem() throws Exception {
        RecyclerView list = openNews();
        RecyclerView.Adapter adapter = list.getAdapter();
        // Two items appended after the four loaded ones, at positions 4 and 5: the first with
        // three likes, neither with a picture.
        Actuality liked = new Actuality();
        liked.setTotalLikes(3);
        ((ActualitiesAdapter) adapter).addAll(Arrays.asList(liked, new Actuality()));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        ImageView picture = holder.itemView.findViewById(R.id.news_background);
        // The first cell must hold a loaded picture first, so that rebinding it can show the
        // picture gets cleared.
        AppDriver.waitFor(() -> picture.getDrawable() instanceof GlideDrawable);

        // the first cell is bound again, as recycling does: to an item with likes and no picture, then to one without likes
        adapter.bindViewHolder(holder, 4);
        // Idling lets any image work started by the rebinding run before the drawable is checked.
        AppDriver.idle();
        assertFalse(picture.getDrawable() instanceof GlideDrawable);
        assertEquals("3", text(holder.itemView, R.id.like_number));
        adapter.bindViewHolder(holder, 5);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.like_layout).getVisibility());
    }

    @Test
    public void aContentfulErrorShowsItsMessage() throws Exception {
        home = AppDriver.demo();
        // The client is a static field, so setting it with null as the target replaces it for the
        // app's later content requests.
        Field client = ApplicationController.class.getDeclaredField("client");
        client.setAccessible(true);
        // Contentful cannot be reached.
        client.set(null, CDAClient.builder().setEndpoint("http://localhost:1")
                .setSpace(home.getString(R.string.contentful_space)).setToken(home.getString(R.string.contentful_token)).build());

        AppDriver.openDrawerEntry(home, R.id.menu_actualities);
        // The error comes as a message dialog, no loader is left showing, and the list stays
        // empty.
        assertEquals(home.getString(R.string.error_network_connection_exception), AppDriver.dialogMessage(home));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.news_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void likeAndUnlikeInTheListAreStoredByTheBackend() throws Exception {
        RecyclerView list = openNews();
        View first = list.getChildAt(0);
        assertEquals("Collecte solidaire", text(first, R.id.title));
        assertFalse(((LikeButton) first.findViewById(R.id.actuality_like_button)).isLiked());

        // The wait covers the time until the like layout is shown with the new count.
        first.findViewById(R.id.actuality_like_button).performClick();
        AppDriver.waitFor(() -> list.getChildAt(0).findViewById(R.id.like_layout).isShown());
        assertEquals("1", text(list.getChildAt(0), R.id.like_number));
        // the like took back no dislike of the user's: the detail gets no dislike
        list.getChildAt(0).findViewById(R.id.news_background).performClick();
        // The detail's intent carries the list's items as a parcelable list under ARG_ACTUALITIES,
        // and index 0 is the item just liked.
        Actuality liked = AppDriver.opened(home).<Actuality>getParcelableArrayListExtra("ARG_ACTUALITIES").get(0);
        assertEquals(0, (int) liked.getTotalDislikes());

        // Coming back reloads the counts and the like from the backend.
        RecyclerView again = openNews();
        assertEquals("1", text(again.getChildAt(0), R.id.like_number));
        assertTrue(((LikeButton) again.getChildAt(0).findViewById(R.id.actuality_like_button)).isLiked());

        // Unliking brings the count back to 0, and a third load of the list checks that the count
        // and the star stayed that way.
        again.getChildAt(0).findViewById(R.id.actuality_like_button).performClick();
        AppDriver.waitFor(() -> "0".equals(text(again.getChildAt(0), R.id.like_number)));
        RecyclerView third = openNews();
        assertEquals("0", text(third.getChildAt(0), R.id.like_number));
        assertFalse(((LikeButton) third.getChildAt(0).findViewById(R.id.actuality_like_button)).isLiked());
    }

    @Test
    public void tappingAnItemOpensItsDetailAmongTheOthers() throws Exception {
        RecyclerView list = openNews();
        list.getChildAt(1).findViewById(R.id.news_background).performClick();
        // follow skips intents meant for other apps and starts the detail activity from the list's
        // intent.
        Activity detail = AppDriver.follow(home).get();

        assertTrue(detail instanceof ActualityDetailActivity);
        ViewPager pager = detail.findViewById(R.id.actuality_pager);
        // The detail gets all four items and opens on the tapped one, at index 1.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        View page = page(pager, "Conférence sommeil et énergie");
        assertEquals("Un médecin du sommeil partage ses conseils pratiques.", text(page, R.id.long_description));
        assertTrue(page.findViewById(R.id.join_event).isShown());
        assertFalse(page(pager, "Nouvelle salle de sport").findViewById(R.id.is_event_layout).isShown());
        // Moving to the last page makes the pager build it, so page can then find it.
        pager.setCurrentItem(3);
        AppDriver.idle();
        assertNotNull(page(pager, "Afterwork de printemps"));

        // The home's event card opens the same detail.
        AppDriver.openDrawerEntry(home, R.id.menu_home);
        // A one-slot array lets the lambda hand the found card back out.
        View[] card = new View[1];
        AppDriver.waitFor(() -> {
            RecyclerView sections = home.findViewById(R.id.components_rv);
            if (sections == null) {
                return false;
            }
            // Scrolling 100 pixels each round brings later home sections into the layout until the
            // card is bound.
            sections.scrollBy(0, 100);
            card[0] = find(sections, R.id.title, "Collecte solidaire");
            return card[0] != null;
        });
        ((View) card[0].getParent()).performClick();
        ViewPager fromHome = AppDriver.follow(home).get().findViewById(R.id.actuality_pager);
        assertNotNull(page(fromHome, "Collecte solidaire"));
    }

    @Test
    public void likeInTheDetailAndRollBackWhenTheCallFails() throws Exception {
        openNews().getChildAt(1).findViewById(R.id.news_background).performClick();
        ViewPager pager = AppDriver.follow(home).get().findViewById(R.id.actuality_pager);
        View page = page(pager, "Conférence sommeil et énergie");

        page.findViewById(R.id.actuality_like_button).performClick();
        AppDriver.waitFor(() -> page.findViewById(R.id.like_layout).isShown());
        assertEquals("1", text(page, R.id.like_number));

        // The session has expired: the unlike fails and the star comes back.
        ProfileInfoManager.currentSession.setAccessToken("expired");
        LikeButton like = page.findViewById(R.id.actuality_like_button);
        like.performClick();
        // The star goes off at once, before the call. The wait then sees it come back on once the
        // failed call is handled, with the count unchanged.
        assertFalse(like.isLiked());
        AppDriver.waitFor(like::isLiked);
        assertEquals("1", text(page, R.id.like_number));

        // Same in the list.
        RecyclerView list = openNews();
        LikeButton listLike = list.getChildAt(0).findViewById(R.id.actuality_like_button);
        assertFalse(listLike.isLiked());
        listLike.performClick();
        // After the tap, the wait expects the star to end up off again.
        AppDriver.waitFor(() -> !((LikeButton) list.getChildAt(0).findViewById(R.id.actuality_like_button)).isLiked());
    }

    @Test
    public void shareAndJoinOpenTheirChoosers() throws Exception {
        RecyclerView list = openNews();
        list.getChildAt(1).findViewById(R.id.share_button).performClick();
        // The list shares through a chooser wrapping a plain-text send intent.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("Événement\nLe 2018-04-05T12:30\nRejoignez-nous !\nMieux dormir pour mieux travailler.",
                text.getStringExtra(Intent.EXTRA_TEXT));

        list.getChildAt(1).findViewById(R.id.news_background).performClick();
        Activity detail = AppDriver.follow(home).get();
        View page = page(detail.findViewById(R.id.actuality_pager), "Conférence sommeil et énergie");
        // The date is read from the page, so the expected mail body follows whatever format the
        // page shows it in.
        String date = text(page, R.id.date_detail);
        // On an event page, join and share both build the same mail intent, each wrapped in a
        // chooser.
        for (int button : new int[]{R.id.join_event, R.id.share_button_detail}) {
            page.findViewById(button).performClick();
            Intent chooser = shadowOf(detail).getNextStartedActivity();
            Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, mail.getAction());
            assertEquals("mailto:", mail.getDataString());
            assertEquals("evenements@scaprim.local", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals("Événement", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertEquals("Bonjour,\nJe m'inscris à Conférence sommeil et énergie le " + date
                            + ".\nUn médecin du sommeil partage ses conseils pratiques.",
                    mail.getStringExtra(Intent.EXTRA_TEXT));
        }

        // a news item (no date, not an event) shares by mail too
        page(detail.findViewById(R.id.actuality_pager), "Nouvelle salle de sport").findViewById(R.id.share_button_detail).performClick();
        // A news item goes to another address and uses the reading text instead of the sign-up
        // text.
        Intent news = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bien-etre@scaprim.local", news.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Bonjour,\nJ'ai lu « Nouvelle salle de sport » et je le partage avec vous.\n"
                + "Cours collectifs le midi, vestiaires et douches à disposition.", news.getStringExtra(Intent.EXTRA_TEXT));
    }
}
