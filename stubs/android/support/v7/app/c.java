package android.support.v7.app;

/**
 * Stand-in for the support library's activity base class, which MainActivity names by its
 * shortened name (no served package holds that name): a plain android.app.Activity.
 */
public class c extends android.app.Activity {
}
