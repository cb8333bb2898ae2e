package mvp;

/**
 * The activity-level presenter (the flow) that the page fragments and their presenters share.
 */
public interface BaseActivity {
}
