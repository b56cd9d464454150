/*
 * Builds a MemberDataSource for the Paging library each time create is called, giving every one
 * the same request data and error listener. Each new source is also published through LiveData, so
 * observers can reach the current source, for example to invalidate it.
 */
package in.welnevia.global.gym.software.pagination.factory;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;

import in.welnevia.global.gym.software.model.Member;
import in.welnevia.global.gym.software.pagination.datasource.MemberDataSource;

import java.util.Map;

public class MemberDataSourceFactory extends DataSource.Factory {
    // creating live data for member list
    private final MutableLiveData<PageKeyedDataSource<Integer, Member>> itemLiveDataSource = new MutableLiveData<>();

    Map<String,String> requestData;

    MemberDataSource.Retryable errorListener;

    public MemberDataSourceFactory(Map<String,String> requestData, MemberDataSource.Retryable errorListener){
        this.requestData = requestData;
        this.errorListener = errorListener;
    }

    @NonNull
    @Override
    public DataSource<Integer, Member> create() {
        // A new source is needed on every call, because a Paging data source is not reused once it
        // has been invalidated.
        MemberDataSource itemDataSource = new MemberDataSource(requestData,errorListener);
        // postValue is used because create may run off the main thread. Observers see the new
        // source after it has been returned.
        itemLiveDataSource.postValue(itemDataSource);
        return itemDataSource;
    }

    /**
     * Holds the most recently created source.
     */
    public MutableLiveData<PageKeyedDataSource<Integer, Member>> getMemberLiveDataSource() {
        return itemLiveDataSource;
    }
}
