// Stand-in for the platform's metadata upgrade strategy.
package kd.bos.metadata.upgrade;

public class UpgradeStrategy {
}
