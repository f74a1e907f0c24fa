// Stand-in for the platform's message box answers (OK answers Yes).
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No
}
