/*
 * Stand-in for Fabric API's ServerLivingEntityEvents (net.fabricmc.fabric.api.entity.event.v1):
 * damage and death of living entities on the server, fired by the stand-in game's damage code.
 */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

/** Living entity damage and death events. */
public final class ServerLivingEntityEvents {
	private ServerLivingEntityEvents() {
	}

	/** Asked before damage is applied; any listener answering false cancels the damage. */
	public static final Event<AllowDamage> ALLOW_DAMAGE = EventFactory.createArrayBacked(AllowDamage.class,
			callbacks -> (entity, source, amount) -> {
				for (AllowDamage callback : callbacks) {
					if (!callback.allowDamage(entity, source, amount)) {
						return false;
					}
				}
				return true;
			});

	/** After damage was taken (or blocked): the amount before and after armour and absorption. */
	public static final Event<AfterDamage> AFTER_DAMAGE = EventFactory.createArrayBacked(AfterDamage.class,
			callbacks -> (entity, source, baseDamageTaken, damageTaken, blocked) -> {
				for (AfterDamage callback : callbacks) {
					callback.afterDamage(entity, source, baseDamageTaken, damageTaken, blocked);
				}
			});

	/** Asked when an entity would die; any listener answering false keeps it alive. */
	public static final Event<AllowDeath> ALLOW_DEATH = EventFactory.createArrayBacked(AllowDeath.class,
			callbacks -> (entity, source, amount) -> {
				for (AllowDeath callback : callbacks) {
					if (!callback.allowDeath(entity, source, amount)) {
						return false;
					}
				}
				return true;
			});

	/** After an entity died. */
	public static final Event<AfterDeath> AFTER_DEATH = EventFactory.createArrayBacked(AfterDeath.class,
			callbacks -> (entity, source) -> {
				for (AfterDeath callback : callbacks) {
					callback.afterDeath(entity, source);
				}
			});

	@FunctionalInterface
	public interface AllowDamage {
		boolean allowDamage(class_1309 entity, class_1282 source, float amount);
	}

	@FunctionalInterface
	public interface AfterDamage {
		void afterDamage(class_1309 entity, class_1282 source, float baseDamageTaken, float damageTaken, boolean blocked);
	}

	@FunctionalInterface
	public interface AllowDeath {
		boolean allowDeath(class_1309 entity, class_1282 source, float damageAmount);
	}

	@FunctionalInterface
	public interface AfterDeath {
		void afterDeath(class_1309 entity, class_1282 damageSource);
	}
}
