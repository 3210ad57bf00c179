package unnamed;

/**
 * 	Identifies an event by its identifier and state.
 */
interface EventIdentity {
	
	/**
	 * Get the identifier part of this event.
	 * 
	 * @return The identifier
	 */
	String getIdentifier();
	
	/**
	 * Get the state of this event.
	 * 
	 * @return The state
	 */
	String getState();
}
