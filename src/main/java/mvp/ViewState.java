package mvp;

/**
 * What a screen shows at one moment. A presenter emits these and the view renders them.
 */
public interface ViewState {
}
