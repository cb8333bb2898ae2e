package app.results;

import io.reactivex.rxjava3.functions.Function;

import ru.meldator.vipnetandroidclient.roc.v2.RocResult;

/**
 * Last step of the ROC DST download chain (request, status, authorization): the result the chain
 * ends with is the result the download page handles, so it is handed on unchanged.
 */
public enum ResultMapper implements Function<RocResult, RocResult> {
    INSTANCE;

    @Override
    public RocResult apply(RocResult result) {
        return result;
    }
}
