package com.selrabex.video.data.source;

/**
 * Hands out the data source. It is the OpDataSource instance, so a request made through one and
 * a cancel made through the other meet.
 */
public class DataSourceProvider {

    private static final DataSourceProvider INSTANCE = new DataSourceProvider();

    public static DataSourceProvider getInstance() {
        return INSTANCE;
    }

    public IDataSource getDataSource() {
        return OpDataSource.getInstance();
    }
}
