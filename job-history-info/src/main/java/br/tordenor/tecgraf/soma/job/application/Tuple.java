/*
 * Pairs two values of independent types, both fixed at construction and read back through getFirst
 * and getSecond.
 */
package br.tordenor.tecgraf.soma.job.application;

/**
 * Two values handed back together.
 */
public class Tuple<F, S> {

    private final F first;
    private final S second;

    public Tuple(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }
}
