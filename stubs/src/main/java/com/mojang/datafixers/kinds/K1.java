// Stand-in for Mojang's DataFixerUpper K1: the marker of a type constructor (a "Mu").
package com.mojang.datafixers.kinds;

public interface K1 {
}
