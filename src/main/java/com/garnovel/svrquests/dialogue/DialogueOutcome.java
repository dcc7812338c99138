package com.garnovel.svrquests.dialogue;

/**
 * What closing a dialogue node leads to.
 *
 * <p>Pressing on, picking an option and stepping away all end a screen. Only
 * some of them finish a talk.
 */
public final class DialogueOutcome {

	public enum Outcome {
		/** Another node is shown. */
		CONTINUE,
		/** The tree reached its end — the talk is done. */
		FINISHED,
		/** The conversation stops there, talk or not. */
		DISMISSED
	}

	private DialogueOutcome() {}

	/**
	 * Closing a node left open, by {@code Advance}.
	 *
	 * <p>A node with choices is never passed by waving it along: only its
	 * choices move the talk. So the check holds even against a client that
	 * sends the wrong packet for the state it is in.
	 */
	public static Outcome ofAdvance(boolean hasChoices, boolean end, boolean hasNext) {
		// Choices present means only choose may move on, whatever end and next say.
		if (hasChoices) return Outcome.DISMISSED;
		// An end flag wins over a next entry, so a node with both finishes.
		return !end && hasNext ? Outcome.CONTINUE : Outcome.FINISHED;
	}

	/**
	 * Closing a node by choosing one of its options.
	 *
	 * <p>The option decides whether there is anywhere left to go.
	 */
	public static Outcome ofChoice(boolean end, boolean hasGoTo) {
		return !end && hasGoTo ? Outcome.CONTINUE : Outcome.FINISHED;
	}

	/** Whether a given node can finish the talk. */
	public static boolean finishable(boolean hasChoices, boolean end, boolean hasNext, boolean anyEndingChoice) {
		// With choices, finishing depends on whether any choice ends; otherwise it follows the
		// same rule as advance.
		if (hasChoices) return anyEndingChoice;
		return ofAdvance(false, end, hasNext) == Outcome.FINISHED;
	}

	/** A conversation whose tree does not resolve ends where it stands. */
	public static Outcome broken() {
		return Outcome.DISMISSED;
	}
}
