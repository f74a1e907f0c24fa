package kd.bos.service.earlywarn.engine.action;

import kd.bos.entity.earlywarn.EarlyWarnContext;

/**
 * One step of a warning run, working on the run's context and writing to its engine log.
 */
public interface IEarlyWarnAction {
    void execute(EarlyWarnContext context, EngineLog log);
}
