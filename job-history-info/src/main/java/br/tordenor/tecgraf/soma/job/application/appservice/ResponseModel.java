/*
 * Names three groups of parameters: initial, required and optional.
 */
package br.tordenor.tecgraf.soma.job.application.appservice;

enum ResponseModel {
    InitialParams,
    RequiredParams,
    OptionalParams
}
