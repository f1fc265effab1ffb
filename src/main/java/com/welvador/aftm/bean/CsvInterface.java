/*
 * Declares no methods and only tags the types that implement it, such as NetworkParams.
 */
package com.welvador.aftm.bean;

public interface CsvInterface {
}
