/*
 * Declares an empty class that is visible only inside the net package.
 */
package com.eltator.gamesdk.net;

class Foo {

}
