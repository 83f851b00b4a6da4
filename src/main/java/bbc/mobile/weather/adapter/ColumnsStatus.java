package bbc.mobile.weather.adapter;

/**
 * The columns status interface is responsible for interacting with the different columns and
 * determine that the item doesn't have any views opened yet
 *
 */
public interface ColumnsStatus {

    /**
     * True while some column is expanded. DetailedAdapter reports this from its stored expanded
     * index.
     */
    boolean aColumnIsOpen();
}
