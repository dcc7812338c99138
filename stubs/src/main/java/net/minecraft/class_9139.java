/* Stand-in for Minecraft's PacketCodec (net.minecraft.network.codec.PacketCodec, run-time name
 * class_9139): writes a value into a buffer and reads it back. The tuple methods build a record's
 * codec from one codec per component, encoded in order. */
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function4;
import com.mojang.datafixers.util.Function5;

/**
 * Minecraft's PacketCodec extends its PacketDecoder and PacketEncoder interfaces and adds mapping
 * methods such as xmap; this stub declares only decode and encode, so codecs built here cannot be
 * mapped.
 */
public interface class_9139<B, V> {
	V decode(B buf);

	void encode(B buf, V value);

	/** A codec from an encoder (buffer, value) and a decoder. */
	static <B, V> class_9139<B, V> ofStatic(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		// This stub's ofStatic takes a plain BiConsumer and Function where Minecraft's takes its
		// own encoder and decoder interfaces; the returned codec passes each call straight to
		// them.
		return new class_9139<>() {
			@Override
			public V decode(B buf) {
				return decoder.apply(buf);
			}

			@Override
			public void encode(B buf, V value) {
				encoder.accept(buf, value);
			}
		};
	}

	/** tuple of one component */
	static <B, C, T1> class_9139<B, C> method_56434(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			Function<T1, C> to) {
		return ofStatic((buf, value) -> codec1.encode(buf, from1.apply(value)),
				buf -> to.apply(codec1.decode(buf)));
	}

	/** tuple of two components */
	static <B, C, T1, T2> class_9139<B, C> method_56435(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2, BiFunction<T1, T2, C> to) {
		return ofStatic((buf, value) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
		}, buf -> {
			T1 t1 = codec1.decode(buf);
			T2 t2 = codec2.decode(buf);
			return to.apply(t1, t2);
		});
	}

	/** tuple of three components */
	static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
			Function3<T1, T2, T3, C> to) {
		return ofStatic((buf, value) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
			codec3.encode(buf, from3.apply(value));
		}, buf -> {
			T1 t1 = codec1.decode(buf);
			T2 t2 = codec2.decode(buf);
			T3 t3 = codec3.decode(buf);
			return to.apply(t1, t2, t3);
		});
	}

	/** tuple of four components */
	static <B, C, T1, T2, T3, T4> class_9139<B, C> method_56905(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
			class_9139<? super B, T4> codec4, Function<C, T4> from4, Function4<T1, T2, T3, T4, C> to) {
		return ofStatic((buf, value) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
			codec3.encode(buf, from3.apply(value));
			codec4.encode(buf, from4.apply(value));
		}, buf -> {
			T1 t1 = codec1.decode(buf);
			T2 t2 = codec2.decode(buf);
			T3 t3 = codec3.decode(buf);
			T4 t4 = codec4.decode(buf);
			return to.apply(t1, t2, t3, t4);
		});
	}

	/** tuple of five components */
	static <B, C, T1, T2, T3, T4, T5> class_9139<B, C> method_56906(class_9139<? super B, T1> codec1, Function<C, T1> from1,
			class_9139<? super B, T2> codec2, Function<C, T2> from2, class_9139<? super B, T3> codec3, Function<C, T3> from3,
			class_9139<? super B, T4> codec4, Function<C, T4> from4, class_9139<? super B, T5> codec5, Function<C, T5> from5,
			Function5<T1, T2, T3, T4, T5, C> to) {
		return ofStatic((buf, value) -> {
			codec1.encode(buf, from1.apply(value));
			codec2.encode(buf, from2.apply(value));
			codec3.encode(buf, from3.apply(value));
			codec4.encode(buf, from4.apply(value));
			codec5.encode(buf, from5.apply(value));
		}, buf -> {
			T1 t1 = codec1.decode(buf);
			T2 t2 = codec2.decode(buf);
			T3 t3 = codec3.decode(buf);
			T4 t4 = codec4.decode(buf);
			T5 t5 = codec5.decode(buf);
			return to.apply(t1, t2, t3, t4, t5);
		});
	}
}
