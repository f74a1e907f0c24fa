// Stand-in for the platform's user service.
package kd.bos.permission.api;

import java.util.List;
import java.util.Map;

public interface IUserService {
    Map<String, List<Long>> getPersonByCondition(List<Map<String, Object>> conditions);
}
