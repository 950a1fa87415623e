package androidx.databinding;

/**
 * Holds one getter per class with instance binding adapters. The app's layouts use only static
 * adapters, so the interface is empty; the generated bindings take it as a constructor argument.
 */
public interface DataBindingComponent {}
