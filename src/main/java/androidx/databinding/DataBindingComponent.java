package androidx.databinding;

/**
 * Stands for the data-binding compiler's generated component: the app has no binding adapters of its own.
 */
public interface DataBindingComponent {
}
