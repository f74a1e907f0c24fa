// Stand-in for the platform's metadata DAO hook interface.
package kd.bos.metadata.dao;

public interface IMetadataDaoPlugIn {
}
