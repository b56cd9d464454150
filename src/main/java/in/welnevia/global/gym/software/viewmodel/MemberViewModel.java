/*
 * Builds a paged, observable member list for a filter map and retry callback, and reports whether
 * it is empty. Each getMemberDataSet call wires a new data source factory into a LiveData paged
 * list whose boundary callback sets the empty-state flag that isEmptyList exposes.
 */
package in.welnevia.global.gym.software.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.pagination.datasource.MemberDataSource;
import in.welnevia.global.gym.software.pagination.factory.MemberDataSourceFactory;

import java.util.Map;

public class MemberViewModel extends ViewModel {
    LiveData<PageKeyedDataSource<Integer, Member>> liveDataSource;
    LiveData<PagedList<Member>> itemPagedList;
    MemberDataSourceFactory itemDataSourceFactory;



    public LiveData<PagedList<Member>> getMemberDataSet(Map<String, String> selectedFilterItems, MemberDataSource.Retryable callback){

        // A fresh factory per call, so each new filter set replaces the previous source and list
        // fields.
        itemDataSourceFactory = new MemberDataSourceFactory(selectedFilterItems, callback);
        liveDataSource = itemDataSourceFactory.getMemberLiveDataSource();

        // Placeholders let the list report its full size before every page loads.
        PagedList.Config pagedListConfig = (new PagedList.Config.Builder())
                .setPageSize(MemberDataSource.PAGE_SIZE)
                .setEnablePlaceholders(true)
                .build();

        itemPagedList = (new LivePagedListBuilder(itemDataSourceFactory, pagedListConfig))
                .setBoundaryCallback(new PagedList.BoundaryCallback<Member>(){
                    // Fires when the first load returns no members, so the flag becomes true.
                    public void onZeroItemsLoaded() {
                        super.onZeroItemsLoaded();
                        emptyListMutableLiveData.setValue(true);
                    }
                    // A first item means results exist, so the flag resets to false.
                    public void onItemAtFrontLoaded(Member itemAtFront) {
                        super.onItemAtFrontLoaded(itemAtFront);
                        emptyListMutableLiveData.setValue(false);
                    }

                    public void onItemAtEndLoaded(Member itemAtEnd) {
                        super.onItemAtEndLoaded(itemAtEnd);
                    }
                }).build();

        return itemPagedList;
    }


    /**
     * Shared across calls; it holds no value until a boundary callback fires.
     */
    private MutableLiveData<Boolean> emptyListMutableLiveData = new MutableLiveData();

    public LiveData<Boolean> isEmptyList() {
        return emptyListMutableLiveData;
    }
}
