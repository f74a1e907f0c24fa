// Stand-in for the platform's metadata base class.
package kd.bos.metadata;

public abstract class AbstractMetadata {
}
