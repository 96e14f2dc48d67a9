package co.zaltavia.nctrafficcams.presenter;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 *
 * Base class for all presenter objects within a loading environment.
 */
public abstract class Presenter<V, M> {

    /**
     * Simple wrapper class to hold presenter's data
     */
    protected M model;

    /**
     * Reference to the attached view
     */
    private WeakReference<V> viewRef;

    /**
     * All subscriptions, unsubscribed when the presenter is released
     */
    private CompositeSubscription subscriptions;

    /**
     * Set to true if you don't want to update the view on reattaching
     */
    private boolean skipUpdate = false;

    /**
     * Creates the presenter with its model
     */
    public Presenter(M model) {
        this.model = model;
    }

    private boolean hasViewAndModel() {
        // With a null model, attachView skips updateView.
        return getView() != null && model != null;
    }

    /**
     * Called by the view container to release the view object
     */
    void detachView() {
        viewRef = null;
    }

    /**
     * Called by the view container when the view is reconnected
     */
    void attachView(V view) {
        // Held weakly so a retained presenter does not keep a discarded view alive.
        viewRef = new WeakReference<>(view);
        // skipUpdate is one-shot: it is cleared on the next attach, whether or not an update would
        // have run.
        if (!hasViewAndModel() || skipUpdate) {
            skipUpdate = false;
            return;
        }
        Timber.d("Updating view");
        updateView();
    }

    protected void addSubscription(Subscription subscription) {
        // Replaced when missing or when isUnsubscribed() reports true, so subscriptions added after
        // unsubscribe() go into a new container.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Set whether or not to skip view update on reattach
     * @param skipUpdate
     */
    public void setSkipUpdate(boolean skipUpdate) {
        this.skipUpdate = skipUpdate;
    }

    /**
     * Getter for passing a simpler activity reference to presenters
     * @return reference to the attached view or null
     */
    protected V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * Called to update the attached view
     */
    protected abstract void updateView();

    /**
     * Unsubscribe all subscriptions
     */
    void unsubscribe() {
        // Does nothing when no subscription was added or when isUnsubscribed() already reports true.
        if (subscriptions == null || subscriptions.isUnsubscribed()) {
            return;
        }
        subscriptions.unsubscribe();
    }

}
