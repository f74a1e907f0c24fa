package kd.bos.entity.earlywarn.warn;

/**
 * Kind of entity an early-warn object reads its rows from, by the entity's model type.
 */
public enum EarlyWarnDataSourceType {
    BILL("BillFormModel"), BASEDATA("BaseFormModel"), OTHER("");

    private final String modelType;

    EarlyWarnDataSourceType(String modelType) {
        this.modelType = modelType;
    }

    public String getName() {
        return name();
    }

    /**
     * Unknown or empty model types give OTHER.
     */
    public static EarlyWarnDataSourceType getByModelType(String modelType) {
        for (EarlyWarnDataSourceType type : values()) {
            if (!type.modelType.isEmpty() && type.modelType.equalsIgnoreCase(modelType)) {
                return type;
            }
        }
        return OTHER;
    }

    public static EarlyWarnDataSourceType getByName(String name) {
        for (EarlyWarnDataSourceType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return OTHER;
    }
}
