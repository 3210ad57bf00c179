/*
 * Storage for requests waiting to be resent, deleted by a long row id.
 */
package unnamed;

import java.util.List;

public interface RequestRepository {

	long insert(LocalRequest request);

	List<LocalRequest> getAll();

	void delete(long id);

}
