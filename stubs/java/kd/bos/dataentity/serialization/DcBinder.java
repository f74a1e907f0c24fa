// Stand-in for the platform's serialization type binder.
package kd.bos.dataentity.serialization;

public class DcBinder {
}
