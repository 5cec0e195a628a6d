package com.te.scaprim.fragments.servicesPlusFragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAEntry;
import com.te.scaprim.ApplicationController;
import com.te.scaprim.R;
import com.te.scaprim.adapters.IconBarAdapter;
import com.te.scaprim.business.entities.IconSet;
import com.te.scaprim.business.entities.ServicePlus;
import com.te.scaprim.business.entities.TodotodayService;
import com.te.scaprim.business.enumerators.ContentfulContentType;
import com.te.scaprim.business.webservices.ErrorHandlingSubscriber;
import com.te.scaprim.fragments.BaseFragment;
import com.te.scaprim.utils.ContentfulUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServicesPlusFragment extends BaseFragment {

    public static final String ARG_SERVICE_FRAGMENT = "ARG_SERVICE_FRAGMENT";

    /**
     * Maps each service fragment instance to its icons; a LinkedHashMap keeps insertion order,
     * which the bar and the fragment list both rely on.
     */
    private final LinkedHashMap<Fragment, IconSet> fragmentIconMap = new LinkedHashMap<>();

    public ServicesPlusFragment() {
        this.menuId = R.id.menu_services_plus;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services_plus, container, false);

        // Cleared so a recreated view does not keep fragments and icons from an earlier load next
        // to the new ones.
        fragmentIconMap.clear();

        getServicesPlus();

        return view;
    }

    private void replaceServiceFragment(Fragment fragment) {
        // Uses the child fragment manager because service fragments live inside this fragment's
        // service_frame; each replace drops the fragment shown before.
        getChildFragmentManager().beginTransaction().replace(R.id.service_frame, fragment).commit();
    }

    private void getServicesPlus() {
        messageHandler.showLoader();

        // The query runs on the IO scheduler and delivers on the main thread, so onNext can touch
        // views and the map without locking.
        Subscription subscription = ApplicationController.getClient().observe(CDAEntry.class)
                .withContentType(ContentfulContentType.SERVICE_PLUS.getContentType())
                .orderBy("sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(CDAArray cdaArray) {

                        List<ServicePlus> services = ContentfulUtils.getServices(cdaArray.items());

                        for (ServicePlus service : services) {
                            IconSet iconSet = new IconSet("https:" + service.getIconOn().url(), "https:" + service.getIconOff().url());

                            switch (service.getName()) {
                                case "TODOTODAY":
                                    getTodotodayService(iconSet);
                                    break;
                                case "DEEZER":
                                    fragmentIconMap.put(new DeezerFragment(), iconSet);
                                    break;
                                case "BLABLACAR":
                                    fragmentIconMap.put(new BlablacarFragment(), iconSet);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                });
        subscriptionHandler.addSubscription(subscription);
    }

    /**
     * Position of the service's fragment in the bar, which follows the content's order; 0 (the
     * concierge) when the content has no such service.
     */
    private static int positionOf(List<Fragment> fragments, Class<? extends Fragment> type) {
        // Linear scan in which the first instance of the type wins.
        for (int i = 0; i < fragments.size(); i++) {
            if (type.isInstance(fragments.get(i))) {
                return i;
            }
        }
        return 0;
    }

    private void getTodotodayService(final IconSet todotodayIcon) {

        Subscription subscription = ApplicationController.getClient().observe(CDAEntry.class)
                .withContentType(ContentfulContentType.TODOTODAY.getContentType())
                .orderBy("sys.createdAt")
                .all()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ErrorHandlingSubscriber<CDAArray>(messageHandler) {
                    @Override
                    public void onCompleted() {
                        messageHandler.hideLoader();
                    }

                    @Override
                    public void onNext(CDAArray cdaArray) {

                        final List<TodotodayService> todotodayServices = ContentfulUtils.getTodotodayServices(cdaArray.items());

                        TodotodayFragment todotodayFragment = new TodotodayFragment();

                        Bundle arguments = new Bundle();
                        arguments.putParcelableArrayList(TodotodayFragment.ARG_SERVICE_LIST, new ArrayList<>(todotodayServices));

                        todotodayFragment.setArguments(arguments);

                        LinkedHashMap<Fragment, IconSet> tempMap = (LinkedHashMap<Fragment, IconSet>) fragmentIconMap.clone();
                        fragmentIconMap.clear();
                        fragmentIconMap.put(todotodayFragment, todotodayIcon);
                        fragmentIconMap.putAll(tempMap);

                        // Ordered snapshot of the keys; the icon click listener below indexes it
                        // by bar position.
                        final List<Fragment> fragmentList = new ArrayList<>(fragmentIconMap.keySet());
                        Fragment fragment;
                        if (getArguments() != null) {
                            int fragmentPosition = 0;
                            String fragmentName = getArguments().getString(ARG_SERVICE_FRAGMENT, "TODOTODAY");
                            switch (fragmentName) {
                                case "TODOTODAY":
                                    fragmentPosition = 0;
                                    break;
                                case "DEEZER":
                                    fragmentPosition = positionOf(fragmentList, DeezerFragment.class);
                                    break;
                                case "BLABLACAR":
                                    fragmentPosition = positionOf(fragmentList, BlablacarFragment.class);
                                    break;
                                default:
                                    break;
                            }

                            fragment = fragmentList.get(fragmentPosition);

                            replaceServiceFragment(fragment);

                            // Flags the icon of the shown fragment so the bar starts on it.
                            fragmentIconMap.get(fragment).setFirstSelected(true);
                            fragmentIconMap.get(fragment).setSelected(true);
                        } else {
                            fragment = fragmentList.get(0);

                            replaceServiceFragment(fragment);

                            fragmentIconMap.get(fragment).setFirstSelected(true);
                            fragmentIconMap.get(fragment).setSelected(true);
                        }

                        // Iconbar
                        RecyclerView iconBar = (RecyclerView) getActivity().findViewById(R.id.icon_bar_recycler);
                        iconBar.setHasFixedSize(true);
                        iconBar.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

                        // Built from the same map iteration as fragmentList, so icon i belongs to
                        // fragment i.
                        List<IconSet> icons = new ArrayList<>(fragmentIconMap.values());

                        IconBarAdapter iconBarAdapter = new IconBarAdapter(icons, new IconBarAdapter.IconListener() {
                            @Override
                            public void onIconClick(int position) {
                                // The bar position indexes fragmentList directly.
                                replaceServiceFragment(fragmentList.get(position));
                            }
                        }, false);

                        iconBar.setAdapter(iconBarAdapter);
                    }
                });

        subscriptionHandler.addSubscription(subscription);
    }
}
