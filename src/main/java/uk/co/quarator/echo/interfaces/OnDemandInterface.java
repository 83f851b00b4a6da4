package uk.co.quarator.echo.interfaces;

/**
 * The on-demand part of the analytics client (nothing the app calls).
 */
public interface OnDemandInterface {
}
